/*
 * Runs one staggered feed tab: it loads a first page through a combined lives-and-cards request,
 * pages further with the saved offset, and hands the resulting items to the view manager or
 * refresh callbacks. Two lists are kept side by side: display items in feedList and, at the same
 * index, the BaseFeed record behind each item, or null. Clicks are checked against feedList and
 * forwarded to the listener or to the not-like use case. State is written into a Bundle as a
 * Parcelable with a timestamp and restored only while it is fresh. attachViewManager and setup
 * must run before any load or click, because they fill lateinit fields.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.advertmanager.AdConstant
import com.bralefen.home.notlike.NotLikeHandler
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.combine
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.ActivityItem
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.Cards
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.SectionTitle
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.staggeredfeed.TilesFeedItem
import com.bralefen.topic.model.category.FeedsSetting
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

/**
 * When scheduleInterface is null, the live-scheduling steps in loadMore and scheduleLives do
 * nothing.
 */
class PresenterImpl(
    private val listener: StaggeredFeedPresenter.Listener,
    private val getStaggeredLivesUseCase: GetStaggeredLivesUseCase,
    private val getCardUseCase: GetCardUseCase,
    private val postNotLikeUseCase: PostNotLikeUseCase,
    private val scheduleInterface: ScheduleInterface?
) : Contract.Presenter {
    /**
     * Assigned only by attachViewManager. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewManager: Contract.ViewManager
    /**
     * tag, from and feedCategory are assigned only by setup and have the same early-access failure
     * as viewManager.
     */
    private lateinit var tag: String
    private lateinit var from: String
    private lateinit var feedCategory: FeedCategory
    private var tabIndex = 0
    /**
     * Stays -1 until setup runs. It is only passed through to the listener in onItemClick.
     */
    private var selfPage = -1
    private var showAttr = false
    /**
     * Replaced with new lists rather than mutated in place, so a previously read reference keeps
     * the old contents.
     */
    private var feedList: List<StaggeredFeedItem> = emptyList()
    /**
     * Index-aligned with feedList: entry i is the BaseFeed behind feedList[i], or null for items
     * with no backing feed, such as an inserted card.
     */
    private var baseFeeds: List<BaseFeed?> = emptyList()
    private var plugins: List<StaggeredFeedPlugin> = emptyList()
    private var feedsSetting: FeedsSetting? = null
    /**
     * Paging cursor sent by loadMore. It changes only when a response carries a non-empty offset.
     */
    private var offset = ""

    private var more = false
    private var success = false
    private var source: String? = null

    /**
     * Maps entries to adapter positions through the view manager. Out-of-range indexes give -1
     * instead of throwing.
     */
    private val notLikeHelper = object : NotLikeHandler.NotLikeHelper<Pair<StaggeredFeedItem, BaseFeed?>>() {
        override fun positionOf(target: Pair<StaggeredFeedItem, BaseFeed?>): Int {
            return viewManager.indexOf(target.first)
        }

        override fun positionOfIndex(index: Int): Int {
            return if (index in feedList.indices) viewManager.indexOf(feedList[index])
            else -1
        }
    }
    /**
     * Guards the click handlers against stale positions coming from the view.
     */
    private fun isValidIndex(index: Int): Boolean = index in 0 until feedList.size

    /**
     * Example: with maxRestoreInterval 60000, a save at elapsedRealtime 100000 and a check at
     * 150000 gives 50000 < 60000, so the state is restored. A missing timestamp reads as 0 and
     * blocks restoring, as does a non-positive interval.
     */
    private fun canRestore(savedInstanceState: Bundle?, maxRestoreInterval: Long): Boolean {
        if (null == savedInstanceState) return false
        val saveTimestamp = savedInstanceState.getLong("key_save_data_timestamp")
        return saveTimestamp != 0L
                && maxRestoreInterval > 0
                && SystemClock.elapsedRealtime() - saveTimestamp < maxRestoreInterval
    }

    fun isLoadSuccess() = success
    /**
     * Either asks the view to refresh with a loading indicator or only hides the indicator.
     */
    fun refresh(showLoading: Boolean) {
        if (showLoading) viewManager.refresh() else viewManager.hideLoading()
    }
    fun setHasMore(more: Boolean) { this.more = more }

    /**
     * Exits without changes if there is no bundle, no saved State, or the state is too old.
     * Otherwise it replaces the lists, offset and flags, then renders, marking an error when the
     * saved load had failed.
     */
    override fun restoreInstanceState(savedInstanceState: Bundle?, maxRestoreInterval: Long) {
        if (null == savedInstanceState) return
        val state = savedInstanceState.getParcelable<State>("substaggeredfeedpresenter_state_key") ?: return
        if (!canRestore(savedInstanceState, maxRestoreInterval)) return
        feedList = state.feedList
        offset = state.offset
        setHasMore(state.more)
        setLoadSuccess(state.success)
        baseFeeds = state.baseFeeds
        viewManager.showFeeds(feedList, hasMore(), !isLoadSuccess())
    }
    fun setLoadSuccess(success: Boolean) { this.success = success }

    /**
     * For a BaseFeedItem, the not-like request is posted before the list is changed locally. The
     * local removal happens whatever that request returns.
     */
    override fun onNotLikeClick(v: View, i: Int) {
        if (!isValidIndex(i)) return
        // The view's current position is passed to NotLikeHandler under this name.
        val isOpenNotInterestingFeedback = viewManager.getCurrentPosition()

        val target = feedList[i]
        if (target is BaseFeedItem) {
            val params = NotLikeParams(authorId = target.authorId, streamId = target.relatedId)
            val useCase = postNotLikeUseCase
            // The first fold branch scrolls the view to the top. The second branch does nothing.
            useCase.execute(params) { result ->
                result.fold({
                    viewManager.scrollToTop()
                }, {

                })
            }
        }

        // Pairs each item with its BaseFeed, using null where baseFeeds is shorter than feedList.
        val pairs = feedList.mapIndexed { index, item -> Pair(item, if (index in baseFeeds.indices) baseFeeds[index] else null) }
        val notLikeHandler = NotLikeHandler(pairs, i, isOpenNotInterestingFeedback, notLikeHelper, 4)
        // Old snapshot for the diff in refreshFeeds. This works because the lists below are
        // reassigned, not modified.
        val preDataList = feedList

        val mapped = notLikeHandler.process()
        // A null result means the clicked entry is simply dropped from both lists, for example 5
        // entries with i = 2 become 4. This keeps the two lists aligned.
        if (null == mapped) {
            feedList = feedList.toMutableList().also {
                it.removeAt(i)
            }
            baseFeeds = baseFeeds.toMutableList().also {
                it.removeAt(i)
            }
            viewManager.refreshFeeds(preDataList, feedList)
        } else {
            // The handler's reordered pairs replace both lists together, so alignment follows from
            // the pairs.
            feedList = mapped.map { it.first }
            baseFeeds = mapped.map { it.second }

            // Debug logging of both author names per entry. "---" or "++" marks a missing item
            // name or live name.
            mapped.forEach { pair ->
                val item = pair.first as? BaseFeedItem
                val itemUserName = item?.authorName ?: "---"
                val live = pair.second as? LiveFeed
                val liveUserName = live?.author?.verifiedName ?: "++"
                LivingLog.debug("onNotLikeClick", "$itemUserName$liveUserName")
            }

            viewManager.refreshFeeds(preDataList, feedList)
        }
    }

    override fun updatePlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    override fun onActivityClick(v: View, i: Int) {
        if (!isValidIndex(i)) return
        val target = feedList[i]
        if (target is ActivityItem) {
            listener.onFeedCategoryClick(feedCategory, tabIndex, target.targetUrl, i, v.context)
        }
    }

    /**
     * Requests the next page from the current offset, passing the loaded items and the
     * feedsSetting from the last refresh into the use case. On failure, paging stops and the
     * callback gets a null list.
     */
    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?) {
        val params = GetLiveParams(
            name = feedCategory.requestTag,
            banner = feedCategory.bannerTag,
            offset = offset,
            name_source = feedCategory.name_source
        )
        val useCaseParams = GetStaggeredLivesUseCaseParams(params, feedList, feedsSetting)
        getStaggeredLivesUseCase.execute(useCaseParams) { result ->
            result.fold({
                setHasMore(false)
                setLoadSuccess(false)
                callback?.onLoadMoreFinished(null, isLoadSuccess(), hasMore())
            }, {
                val wrapper = it.feedListWrapper
                // Example: with offset "20" and a response offset that is null or empty, the
                // offset stays "20".
                offset = if (wrapper.offset?.isNotEmpty() == true) wrapper.offset!! else offset
                setHasMore(wrapper.hasMore)
                setLoadSuccess(true)
                val newList = wrapper.feeds.map { pair -> pair.first }
                // Schedules only the lives on the newly loaded page. scheduleLives covers
                // everything loaded.
                scheduleInterface?.schedule(newList.filterIsInstance<LiveFeed>(), UserUtilsLite.getUserId())
                // Both lists are appended from the same response pairs, which keeps them
                // index-aligned.
                baseFeeds = baseFeeds.plus(wrapper.feeds.map { pair -> pair.second })
                feedList = feedList.plus(newList)
                callback?.onLoadMoreFinished(newList, isLoadSuccess(), hasMore())
            })
        }
    }

    override fun scheduleLives() {
        scheduleInterface?.schedule(baseFeeds.filterIsInstance<LiveFeed>(), UserUtilsLite.getUserId())
    }

    override fun onFeedClick(v: View, feed: StaggeredDispatchChannelFeed, i: Int) {
        listener.onDispatchChannelClick(StaggeredFeedPresenter.ClickDispatchChannelFeedInfo(v, feed.dispatchLives, i, feed.dcf, from))
    }

    override fun getCount() = feedList.size
    /**
     * True for the hot request tag itself or for a tab tag such as HOT_CATEGORY followed by "-2".
     */
    override fun isHotCategory(): Boolean {
        return feedCategory.requestTag == TitleCategoryBean.HOT_CATEGORY
                || tag.startsWith(TitleCategoryBean.HOT_CATEGORY + "-")
    }

    override fun onBannerClick(card: CardInfo?, position: Int) {
        listener.onCardClick(card, position, "channel_banner_$tag")
    }

    override fun isSchoolCategory() = feedCategory.requestTag == "schools"

    /**
     * Requests the first page with no offset, no prior items and no feedsSetting, together with
     * the banner cards. A successful result replaces both lists instead of appending.
     */
    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?, more: Boolean) {
        val params = GetLiveParams(name = feedCategory.requestTag, banner = feedCategory.bannerTag, name_source = feedCategory.name_source)
        val userInfoParams = GetStaggeredLivesUseCaseParams(params, emptyList(), null)
        val useCase = getStaggeredLivesUseCase
        val cardUseCase = getCardUseCase
        combine(userInfoParams, useCase, feedCategory.bannerTag, cardUseCase) { userInfoResult, cardResult ->
            userInfoResult.fold({
                setHasMore(false)
                setLoadSuccess(false)
                callback?.onRefreshFinished(null, isLoadSuccess(), hasMore())
            }, {
                val wrapper = it.feedListWrapper
                // Only stored here. Later it is passed into loadMore and onItemClick requests.
                feedsSetting = it.feedsSetting
                setHasMore(wrapper.hasMore)
                setLoadSuccess(true)
                // The same rule as loadMore: an empty response offset keeps the previous one, even
                // across a refresh.
                offset = if (wrapper.offset?.isNotEmpty() == true) wrapper.offset!! else offset
                val tempList = ArrayList<StaggeredFeedItem>()
                val temp = wrapper.feeds.map { pair -> pair.first }
                tempList.addAll(temp)
                baseFeeds = wrapper.feeds.map { pair -> pair.second }
                // list refers to tempList itself, so a card inserted into tempList below also
                // appears in list.
                var list = tempList
                // A card goes to the top only when the card request succeeded with a non-empty
                // result. A matching null is prepended to baseFeeds, so 10 feeds plus a card give
                // 11 items with baseFeeds[0] null.
                if (cardResult is Either.Right) {
                    val cards = cardResult.b
                    if (cards != null && cards.isNotEmpty()) {
                        cards.copy(cardLocation = AdConstant.CARD_POSITION_LIVE + tag).apply {
                            tempList.add(0, this)
                            baseFeeds = baseFeeds.toMutableList().also { objs -> objs.add(0, null) }
                        }
                    }
                }
                feedList = list
                // The success flag is passed as true directly, since this branch only runs after a
                // successful lives response.
                callback?.onRefreshFinished(list, true, wrapper.hasMore)
            })
        }
    }

    /**
     * Reloads with a loading indicator only when nothing is loaded yet, for example after a failed
     * first load.
     */
    override fun onResume() {
        if (feedList.isEmpty()) refresh(true)
    }

    /**
     * The timestamp written here is the one canRestore compares against maxRestoreInterval.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("substaggeredfeedpresenter_state_key", State(feedList, offset, more, success, baseFeeds))
        outState.putLong("key_save_data_timestamp", SystemClock.elapsedRealtime())
    }

    /**
     * The manager is bound to this presenter before it is stored.
     */
    override fun attachViewManager(manager: Contract.ViewManager) {
        manager.bindPresenter(this)
        viewManager = manager
    }

    /**
     * Returns without effect for a null or out-of-range position, or when the entry has no backing
     * LiveFeed. rank_num is one-based: position 0 gives 1.
     */
    override fun reportFeedShow(position: Int?) {
        if ((null == position)
            || (position !in baseFeeds.indices)) return
        val baseFeed = baseFeeds[position] ?: return
        val feed = (baseFeed as? LiveFeed) ?: return
        JSONObject().apply {
            put("anchor_id", feed.authorId)
            put("live_id", feed.relateid)
            if (null != feed.publicroom) put("voice_room_id", feed.publicroom)
            put("first_source", getFirstSource())
            put("rank_num", position + 1)
            put("traffic_type", feed.trace)
            put("live_channel", feed.live_cate)
        }
    }

    fun getFirstSource(): String? = source
    fun hasMore(): Boolean = more

    /**
     * Logs every entry, then, for a BaseFeedItem, opens the related live through the listener. The
     * listener receives all non-null feeds plus paging parameters built from the current offset,
     * so it can continue loading from the same point.
     */
    override fun onItemClick(v: View, i: Int) {
        if (!isValidIndex(i)) return
        val target = feedList[i]
        feedList.forEachIndexed { index, item ->
            val apitem = item as? BaseFeedItem
            val itemUserName = apitem?.authorName ?: "---"
            // Indexes baseFeeds directly, so this relies on baseFeeds being at least as long as
            // feedList.
            val live = baseFeeds[index] as? LiveFeed
            val liveUserName = live?.author?.verifiedName ?: "++"
            LivingLog.debug("onNotLikeClick", "$itemUserName$liveUserName")
        }
        if (target is BaseFeedItem) {
            // Matches on the first feed with an equal relateid. If nothing matches, the click is
            // ignored.
            val relatedFeed = baseFeeds.firstOrNull { it?.relateid == target.relatedId }
            if (null != relatedFeed) {
                val params = GetLiveParams(
                    name = feedCategory.requestTag,
                    banner = feedCategory.bannerTag,
                    offset = offset,
                    name_source = feedCategory.name_source
                )
                val useCaseParams = GetStaggeredLivesUseCaseParams(params, feedList, feedsSetting)
                listener.onLoadMoreRequested(
                    source,
                    feedCategory,
                    tabIndex,
                    i,
                    baseFeeds.mapNotNull { it },
                    relatedFeed,
                    tag,
                    from,
                    selfPage,
                    v.context,
                    showAttr,
                    useCaseParams,
                    more
                )
            }
        }
    }

    fun getCurrentOffset() = offset

    /**
     * Must run before any load or click, since it fills the lateinit fields that those paths read.
     */
    override fun setup(source: String?, channelId: String?, tag: String, from: String, feedCategory: FeedCategory, selfPage: Int, showAttr: Boolean) {
        this.source = source
        this.tag = tag
        this.from = from
        this.feedCategory = feedCategory
        this.selfPage = selfPage
        this.showAttr = showAttr
    }

    override fun onActivityCardClick(card: CardInfo?, position: Int, cards: CardInfo?, offset: Int) {

    }

    /**
     * Holds exactly one concrete item type in its own slot, so a mixed list can be written to a
     * Parcel and read back with the right types.
     */
    private data class StaggeredFeedItemWrapper(
        val cards: Cards?,
        val baseFeedItem: BaseFeedItem?,
        val activityItem: ActivityItem?,
        val sectionTitle: SectionTitle?,
        val sdcf: StaggeredDispatchChannelFeed? = null,
        val tilesFeedItem: TilesFeedItem? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StaggeredFeedItemWrapper> = object : Parcelable.Creator<StaggeredFeedItemWrapper> {
                override fun createFromParcel(source: Parcel): StaggeredFeedItemWrapper {
                    return StaggeredFeedItemWrapper(source)
                }

                override fun newArray(size: Int): Array<StaggeredFeedItemWrapper?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Because this when is used as a value, these six branches must cover every
             * StaggeredFeedItem subtype. Otherwise the code would not compile.
             */
            fun from(item: StaggeredFeedItem): StaggeredFeedItemWrapper {
                return when (item) {
                    is Cards -> StaggeredFeedItemWrapper(cards = item, null, null, null)
                    is TilesFeedItem -> StaggeredFeedItemWrapper(cards = null, null, null, null, null, item)
                    is BaseFeedItem ->StaggeredFeedItemWrapper(cards = null, baseFeedItem = item, null, null)
                    is ActivityItem -> StaggeredFeedItemWrapper(null, null,activityItem =  item, null)
                    is SectionTitle -> StaggeredFeedItemWrapper(null, null, null, sectionTitle =  item)
                    is StaggeredDispatchChannelFeed -> StaggeredFeedItemWrapper(null, null, null, null, item)
                }
            }
        }

        val concret: StaggeredFeedItem?
            get() {
                // Returns the first non-null slot in declaration order, or null if every slot is
                // empty.
                return cards ?: (baseFeedItem ?: (activityItem ?: (sectionTitle ?: (sdcf ?: tilesFeedItem))))
            }

        /**
         * The read order must match the write order in writeToParcel, one slot per field.
         */
        constructor(source: Parcel) : this(
            source.readParcelable<Cards>(Cards::class.java.classLoader),
            source.readParcelable<BaseFeedItem>(BaseFeedItem::class.java.classLoader),
            source.readParcelable<ActivityItem>(ActivityItem::class.java.classLoader),
            source.readParcelable<SectionTitle>(SectionTitle::class.java.classLoader),
            source.readParcelable<StaggeredDispatchChannelFeed>(StaggeredDispatchChannelFeed::class.java.classLoader),
            source.readParcelable<TilesFeedItem>(TilesFeedItem::class.java.classLoader)
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(cards, 0)
            dest.writeParcelable(baseFeedItem, 0)
            dest.writeParcelable(activityItem, 0)
            dest.writeParcelable(sectionTitle, 0)
            dest.writeParcelable(sdcf, 0)
            dest.writeParcelable(tilesFeedItem, 0)
        }

        override fun describeContents(): Int = 0
    }

    /**
     * Saved snapshot of both lists, the offset and the two flags, stored under the presenter's
     * bundle key.
     */
    private data class State(val feedList: List<StaggeredFeedItem>, val offset: String, val more: Boolean, val success: Boolean, val baseFeeds: List<BaseFeed?>) : Parcelable {
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Fields are read in the same order writeToParcel writes them. Wrappers whose slots are
         * all null are dropped from the item list, but not from baseFeeds.
         */
        constructor(source: Parcel) : this(
            ArrayList<StaggeredFeedItemWrapper>().let {
                source.readList(it, StaggeredFeedItemWrapper::class.java.classLoader)
                it.asSequence().map { item -> item.concret }.filterNotNull().toList()
            },
            source.readString()!!,
            1 == source.readInt(),
            1 == source.readInt(),
            ArrayList<BaseFeed>().also { source.readList(it, BaseFeed::class.java.classLoader) }
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeList(feedList.map { StaggeredFeedItemWrapper.from(it) })
            dest.writeString(offset)
            // Booleans are written as 1 or 0. The reader treats any value other than 1 as false.
            dest.writeInt(if (more) 1 else 0)
            dest.writeInt(if (success) 1 else 0)
            dest.writeList(baseFeeds)
        }

        override fun describeContents(): Int = 0
    }
}
