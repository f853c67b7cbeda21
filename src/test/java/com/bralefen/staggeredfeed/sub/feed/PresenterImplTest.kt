/*
 * Runs the sub-feed presenter against the stub server, with a FeedRows screen that only stores the
 * rows it is handed. await passes a callback to refresh or loadMore, drains the main looper until
 * either callback fires, and returns the rows and the has-more flag. Tests check the first and
 * second pages of "dance", a parcel round trip of the "music" tiles row, and that "not like"
 * removes a feed from the stored rows at once and from a later refresh. FeedRows and
 * feedPresenter, declared at the bottom, are also used by StaggeredFeedAdapterTest.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.TilesFeed
import com.bralefen.home.notlike.PostNotLikeServiceImpl
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.service.cards.GetCardServiceImpl
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.Cards
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.staggeredfeed.TilesFeedItem
import com.bralefen.staggeredfeed.views.pendant.RechargePendant
import com.bralefen.stub.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A category tab's two-column feed (the sub-feed presenter) against the stub server: the first
 * page under its card banner, the next page, and "not like" taking a feed out.
 */
@RunWith(RobolectricTestRunner::class)
class PresenterImplTest {
    @get:Rule
    val server = TestServer.started()

    private val view = FeedRows()
    private lateinit var presenter: PresenterImpl

    @Before
    fun setUp() {
        presenter = feedPresenter(view, "Dance", "dance")
    }

    /**
     * done is set by either callback, so a null rows value still ends the wait; rows and more mean
     * something only once done is true.
     */
    private class Page(var rows: List<StaggeredFeedItem>? = null, var more: Boolean = false, var done: Boolean = false)

    /**
     * Both callbacks fill the same Page, so one helper serves refresh and loadMore. It polls at
     * most 50 rounds of a drain plus a 100 ms sleep, about five seconds, then fails with "no
     * answer" instead of hanging.
     */
    private fun await(load: (RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>) -> Unit): Page {
        val page = Page()
        load(object : RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>> {
            override fun onRefreshFinished(data: List<StaggeredFeedItem>?, success: Boolean, hasMore: Boolean) {
                page.rows = data; page.more = hasMore; page.done = true
            }

            override fun onLoadMoreFinished(data: List<StaggeredFeedItem>?, success: Boolean, hasMore: Boolean) {
                page.rows = data; page.more = hasMore; page.done = true
            }
        })
        for (i in 0 until 50) {
            if (page.done) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue("no answer", page.done)
        return page
    }

    /**
     * Only BaseFeedItem rows carry feed ids, so cards, tiles and other rows are dropped; a null
     * list gives an empty result.
     */
    private fun ids(rows: List<StaggeredFeedItem>?) = rows.orEmpty().filterIsInstance<BaseFeedItem>().map { it.relatedId }

    @Test
    fun aCategoryTabLoadsItsFeedThenTheNextPage() {
        // Row 0 must be the card banner with exactly one card; 20 feed ids follow, and more must
        // be true.
        val first = await { presenter.refresh(it, false) }
        assertEquals("Dance week", (first.rows!![0] as Cards).cardList.single().title)
        assertEquals(20, ids(first.rows).size)
        assertTrue(first.more)
        // The second page holds 3 rows and ends the list. 23 distinct ids across both pages means
        // no feed repeats. getCount reports 24, one row besides the 23 feeds, such as the card
        // banner at index 0.
        val next = await { presenter.loadMore(it) }
        assertEquals(3, next.rows!!.size)
        assertFalse(next.more)
        assertEquals(23, (ids(first.rows) + ids(next.rows)).toSet().size)
        assertEquals(24, presenter.getCount())
    }

    @Test
    fun savedTilesComeBackWithTheirPages() {
        // A separate "music" presenter is used because single() needs exactly one tiles row on its
        // first page; the "dance" presenter from setUp is not touched here.
        val rows = await { feedPresenter(view, "Music", "music").refresh(it, false) }.rows!!
        // The item is written, rewound to position 0 and read back through CREATOR. The inner
        // pages must survive the trip: 2, 1 and 1 feeds, with the third carousel's first feed
        // keeping its url.
        val parcel = Parcel.obtain()
        rows.filterIsInstance<TilesFeedItem>().single().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val tiles = TilesFeedItem.CREATOR.createFromParcel(parcel).tilesInnerFeeds
        assertEquals(listOf(2, 1, 1), tiles.map { it.baseFeeds.size })
        assertEquals("http://127.0.0.1:18080/web/rank/songs", (tiles[2].baseFeeds[0] as TilesFeed).url)
    }

    @Test
    fun notLikeTakesTheFeedOutOfTheTab() {
        view.rows = await { presenter.refresh(it, false) }.rows!!
        val notLiked = ids(view.rows)[0]
        // onNotLikeClick takes a view and the row's index in view.rows; the feed must leave
        // view.rows at once, before any looper drain.
        presenter.onNotLikeClick(View(RuntimeEnvironment.getApplication()), view.rows.indexOfFirst { it is BaseFeedItem })
        assertFalse(notLiked in ids(view.rows))
        // The drains let the not-like request finish before the reload, which must not return the
        // feed again.
        for (i in 0 until 20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertFalse(notLiked in ids(await { presenter.refresh(it, false) }.rows))
    }
}

/** A screen for the sub-feed presenter that keeps the rows it is handed and shows nothing else. */
internal open class FeedRows : Contract.ViewManager {
    /**
     * In this class the list is replaced whole by showFeeds or refreshFeeds, never merged, so it
     * holds only the latest list handed over.
     */
    var rows: List<StaggeredFeedItem> = emptyList()
    override fun showPlugins(items: List<StaggeredFeedPlugin>) {}
    override fun showFeeds(items: List<StaggeredFeedItem>, hasMore: Boolean, more: Boolean) { rows = items }
    override fun refreshFeeds(oldItems: List<StaggeredFeedItem>, newItems: List<StaggeredFeedItem>) { rows = newItems }
    override fun showLoading() {}
    override fun setLoadingMore(loading: Boolean) {}
    override fun hideLoading() {}
    override fun addPendant(pendant: RechargePendant) {}
    override fun removePendant(pendant: RechargePendant) {}
    override fun getColumnCount(): Int = 2
    override fun addHeaderView(headerView: View) {}
    override fun takeViews(view: View, recycledViewPool: RecyclerView.RecycledViewPool?) {}
    override fun indexOf(item: StaggeredFeedItem): Int = rows.indexOf(item)
    override fun scrollToTop() {}
    override fun setScrollOffset(offset: Int) {}
    override fun setRefreshing(isRefreshing: Boolean) {}
    override fun setSelectedTab(selectedTab: Int) {}
    override fun showEmptyState(show: Boolean) {}
    /**
     * Reports the last stored row, or -1 when rows is empty.
     */
    override fun getCurrentPosition(): Int = rows.size - 1
    override fun showConfig(fixedStyleId: String?, fixedStyleExtra: String?, showConfig: ShowConfig, isInFixedStyle: Boolean,
                            appBarOffsetAware: AppBarOffsetAware?, initialOffset: Int) {}
    override fun refresh() {}
    override fun bindPresenter(presenter: Contract.Presenter) {}
    override fun getRecyclerView(): RecyclerView? = null
}

/** The sub-feed presenter of a home category tab, set up as the home page sets it up, on view; clicks go nowhere. */
internal fun feedPresenter(view: Contract.ViewManager, name: String, rank: String): PresenterImpl {
    val listener = object : StaggeredFeedPresenter.Listener {
        override fun onFeedCategoryClick(feedCategory: FeedCategory, index: Int, title: String, position: Int, context: Context) {}
        override fun onDispatchChannelClick(dispatchChannelInfo: StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) {}
        override fun onFeedClick(context: Context, feed: BaseFocusFeed, uid: String, name: String, feeds: List<BaseFeed>, reqid: String, toactive: Boolean) {}
        override fun onLoadMoreRequested(cursor: String?, feedCategory: FeedCategory, position: Int, index: Int, feeds: List<BaseFeed>,
                                         feed: BaseFeed, uid: String, name: String, index2: Int, context: Context, toactive: Boolean,
                                         feedParams: GetStaggeredLivesUseCaseParams, reqid: Boolean) {}
        override fun onCardClick(cardInfo: CardInfo?, position: Int, from: String) {}
    }
    val presenter = PresenterImpl(listener, GetStaggeredLivesUseCase(GetLiveServiceImpl()), GetCardUseCase(GetCardServiceImpl()),
        PostNotLikeUseCase(PostNotLikeServiceImpl), null)
    presenter.attachViewManager(view)
    presenter.setup(rank, null, rank, "home", FeedCategory(name, rank, "", rank, "feed"), 0, false)
    return presenter
}
