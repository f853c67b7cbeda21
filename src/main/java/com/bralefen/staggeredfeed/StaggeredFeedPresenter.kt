/*
 * Keeps the category tabs, the selected page, the paging cursor and the loaded staggered feed
 * items, and pushes categories and hot entries to an attached view manager. bindHotEntries takes
 * its data from a saved State in the bundle if there is one, otherwise from its arguments, and
 * then sends both lists to the view. refresh rebuilds the item list from the first page, with an
 * optional cards header. loadMore appends the next page using the stored cursor. Both loads
 * remember the selected category when they start and discard the result if the selection changed
 * in the meantime.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import com.rallavel.lib.tabindiactorlib.bean.HotEntry
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.KParcelable
import com.bralefen.kotlin.combine
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.topic.model.category.FeedsSetting
import kotlin.jvm.JvmField

class StaggeredFeedPresenter(private val listener: Listener,
                             private val getStaggeredLivesUseCase: GetStaggeredLivesUseCase,
                             private val getCardUseCase: GetCardUseCase) : StaggeredFeedContract.Presenter {

    /**
     * Set in attachViewManager and cleared in onDestroy; every view call goes through ?., so
     * updates made before attach or after destroy are dropped.
     */
    private var viewManager: StaggeredFeedContract.ViewManager? = null
    private var feedsSetting: FeedsSetting? = null
    private var hotEntries: List<HotEntry> = listOf()
        private set
    private var feedCategories = listOf<FeedCategory>()
    /**
     * Starts at -1, so reading selectedCategory fails with an index error until a category list
     * and a position have been set.
     */
    override var currentPage = -1
        private set
    override val selectedCategory: FeedCategory
        get() = feedCategories[currentPage]
    /**
     * items holds exactly what the list shows, so getFeedItems can index it by adapter position;
     * feeds keeps only the non-null feed objects and can be shorter.
     */
    private var items = listOf<StaggeredFeedItem>()
    private var feeds = listOf<BaseFeed>()
    /**
     * Empty until a response carries a non-empty offset; only loadMore sends it, while refresh
     * always requests from the start.
     */
    var cursor = ""
        private set
    var hasMore = false
    var loaded = false

    private var plugins = listOf<StaggeredFeedPlugin>()

    // Returns false only when the position is valid and already selected.
    override fun switchCategory(position: Int): Boolean {
        var changed = true
        if (position in feedCategories.indices) {
            if (position == currentPage) {
                changed = false
            }
            currentPage = position
        }
        return changed
    }

    override fun loadCategory(bean: TitleCategoryBean?, index: Int, storeTabs: Boolean, position: Int) {
        currentPage = position
    }

    override fun attachViewManager(viewManager: StaggeredFeedContract.ViewManager) {
        // The view manager is bound to this presenter before it is stored here.
        viewManager.bindPresenter(this)
        this.viewManager = viewManager
    }

    override fun addPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    override fun bindHotEntries(hotEntryList: List<HotEntry>, feedCategoryList: List<FeedCategory>, position: Int, savedInstanceState: Bundle?) {
        // A restored State takes priority, so after the screen is recreated the saved lists and
        // selection replace the ones passed in.
        val state = savedInstanceState?.getParcelable<State>(URKEY)
        if (state == null) {
            hotEntries = hotEntryList
            feedCategories = feedCategoryList
            currentPage = position
        } else {
            hotEntries = state.hotEntryList
            feedCategories = state.feedCategoryList
            currentPage = state.selectedPosition
        }
        // updateCategories clamps the page: with three categories, a saved page 5 becomes 0.
        updateHotEntries(hotEntries)
        updateCategories(feedCategories, currentPage)
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?) {
        // Passing the cursor continues from where the last page ended, and the feedsSetting
        // captured by refresh is sent along too.
        val params = selectedCategory.let {
            GetLiveParams(it.requestTag, it.bannerTag, cursor, name_source = it.name_source)
        }
        val category = selectedCategory

        getStaggeredLivesUseCase.execute(GetStaggeredLivesUseCaseParams(params, items, feedsSetting)) {
            // If the user switched tabs while the request was running, the result is ignored and
            // items, cursor and flags stay as they were.
            if (category != selectedCategory) return@execute

            // The left branch is the failure case; the callback gets a null list, and loaded and
            // hasMore are both false.
            it.fold({
                hasMore = false
                loaded = false
                callback?.onLoadMoreFinished(null, loaded, hasMore)
            }) {
                val output = it.feedListWrapper
                // The cursor keeps its previous value when the offset is null or empty; an offset
                // of "20" becomes the next cursor "20".
                cursor = if ((output.offset?.length ?: 0) > 0) output.offset.toString() else cursor!!
                hasMore = output.hasMore
                loaded = true
                // Each entry pairs a display item with an optional feed; the display item is
                // always appended, the feed only when it is present.
                val cols = output.feeds.map { it.first }
                feeds += output.feeds.mapNotNull { it.second }
                items +=  cols
                callback?.onLoadMoreFinished(cols, loaded, hasMore)
            }
        }

    }


    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?, position: Boolean) {
        val params = selectedCategory.let {
            // No cursor and an empty item list, so the request starts again from the first page.
            GetLiveParams(it.requestTag, it.bannerTag, name_source = it.name_source)
        }
        val category = selectedCategory

        // The lambda receives e1, the lives result folded below, and e2, the card result fetched
        // for the category's banner tag.
        combine(GetStaggeredLivesUseCaseParams(params, listOf()), getStaggeredLivesUseCase, category.bannerTag, getCardUseCase) {
            e1, e2 ->
            if (category != selectedCategory) return@combine

            e1.fold({
                hasMore = false
                loaded = false
                callback?.onRefreshFinished(null, loaded, hasMore)
            }) {
                val output = it.feedListWrapper
                // Saved only here and reused by every later loadMore until the next refresh.
                feedsSetting = it.feedsSetting
                cursor = if ((output.offset?.length ?: 0) > 0) output.offset.toString() else cursor!!
                hasMore = output.hasMore
                loaded = true
                val list = mutableListOf<StaggeredFeedItem>()
                list.addAll(output.feeds.map { it.first })
                when (e2) {
                    is Either.Right -> {
                        val cards = e2.b as? Cards
                        if (cards != null) {
                            // Cards go first only when both lists are non-empty; ten feed items
                            // plus cards give eleven entries, while an empty feed gets no header.
                            // A failed card result adds nothing.
                            if (cards.isNotEmpty() && list.isNotEmpty()) list.add(0, cards)
                        }
                    }
                    else -> Unit
                }
                // Unlike loadMore, refresh replaces items and feeds instead of appending to them.
                items = list
                feeds = output.feeds.mapNotNull { it.second }
                callback?.onRefreshFinished(list, loaded, hasMore)
            }
        }

    }

    override fun updateCategories(feedCategoryList: List<FeedCategory>, position: Int) {
        // Stores a copy, so later changes to the caller's list do not affect the presenter's
        // categories.
        this.feedCategories = mutableListOf<FeedCategory>().apply { addAll(feedCategoryList) }
        // An out-of-range position falls back to the first tab.
        this.currentPage = if (position in feedCategoryList.indices) position else 0
        viewManager?.showCategories(feedCategoryList, currentPage)
    }

    override fun updateHotEntries(hotEntryList: List<HotEntry>) {
        this.hotEntries = mutableListOf<HotEntry>().apply { addAll(hotEntryList) }
        viewManager?.showHotEntries(hotEntryList)
    }

    override fun getFeedItems(): List<StaggeredFeedItem> {
        // Turns the visible adapter positions into items; with no view manager the result is an
        // empty list.
        return viewManager?.getVisibleRange()?.map {
            items[it]
        }?.toList() ?: emptyList()
    }


    override fun onDestroy() {
        viewManager = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the hot entries, the categories and the selection are saved; items and the cursor
        // are not, so a restored screen has to refresh. The elapsed-realtime timestamp goes under
        // its own key.
        outState.putParcelable(URKEY, State(hotEntries, feedCategories, currentPage))
        outState.putLong("key_save_data_timestamp",
                SystemClock.elapsedRealtime())
    }

    interface Listener {
        fun onFeedCategoryClick(
                feedCategory: FeedCategory,
                index: Int,
                title: String,
                position: Int,
                context: Context)

        fun onDispatchChannelClick(dispatchChannelInfo: ClickDispatchChannelFeedInfo)

        fun onFeedClick(context: Context, feed: BaseFocusFeed, uid: String, name: String, feeds: List<BaseFeed>, reqid: String, toactive: Boolean)

        fun onLoadMoreRequested(cursor: String?,
                                feedCategory: FeedCategory,
                                position: Int,
                                index: Int,
                                feeds: List<BaseFeed>,
                                feed: BaseFeed,
                                uid: String,
                                name: String,
                                index2: Int,
                                context: Context,
                                toactive: Boolean,
                                feedParams: GetStaggeredLivesUseCaseParams,
                                reqid: Boolean)

        fun onCardClick(cardInfo: CardInfo?, position: Int, from: String)
    }

    /**
     * name and title are copied from dcf when the object is built; dcf is a constructor property,
     * so it still counts in equals.
     */
    data class ClickDispatchChannelFeedInfo(val view: View, val liveList: List<LiveFeed>, val position: Int,
                                       private val dcf: DispatchChannelFeed, val from: String) {
        val name = dcf.name
        val title = dcf.title
    }

    data class State(val hotEntryList: List<HotEntry>,
                     val feedCategoryList: List<FeedCategory>,
                     val selectedPosition: Int): KParcelable, Parcelable {

        /**
         * The fields are read in the order writeToParcel writes them: hot entries, then
         * categories, then the selected position.
         */
        constructor(source: Parcel) : this(
                ArrayList<HotEntry>().apply { source.readList(this, HotEntry::class.java.classLoader) },
                ArrayList<FeedCategory>().apply { source.readList(this, FeedCategory::class.java.classLoader) },
                source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeList(hotEntryList)
            dest.writeList(feedCategoryList)
            dest.writeInt(selectedPosition)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<State> = object : Parcelable.Creator<State> {
                override fun createFromParcel(source: Parcel): State = State(source)

                override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
            }
        }
    }
}
/**
 * Bundle key that onSaveInstanceState writes under and bindHotEntries reads from.
 */
private const val URKEY="staggeredfeedpresenter_state_key"
