package com.bralefen.staggeredfeed

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.R
import com.bralefen.feeds.feedAction
import com.bralefen.feeds.tiles.TilesItem
import com.bralefen.home.notlike.PostNotLikeServiceImpl
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpConstant
import com.bralefen.network.service.cards.GetCardServiceImpl
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.staggeredfeed.sub.feed.Contract
import com.bralefen.staggeredfeed.sub.feed.PresenterImpl
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.views.pendant.RechargePendant
import com.bralefen.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.net.URI
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.time.Duration

/**
 * The two-column feed's adapter with the rows the sub-feed presenter builds from the stub
 * server's "music" category: card banner, live cells, tiles carousel and dispatch channel; and
 * "not like" from a cell's long press.
 */
@RunWith(RobolectricTestRunner::class)
class StaggeredFeedAdapterTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StubServer
    private lateinit var presenter: PresenterImpl
    private lateinit var adapter: StaggeredFeedAdapter
    private lateinit var recycler: RecyclerView

    /** The rows handed to the adapter. */
    private var rows: List<StaggeredFeedItem> = emptyList()

    private val view = object : Contract.ViewManager {
        override fun showPlugins(items: List<StaggeredFeedPlugin>) {}
        override fun showFeeds(items: List<StaggeredFeedItem>, hasMore: Boolean, more: Boolean) {}
        override fun refreshFeeds(oldItems: List<StaggeredFeedItem>, newItems: List<StaggeredFeedItem>) {
            rows = newItems
            adapter.updateFeedList(newItems, false, false)
        }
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
        override fun getCurrentPosition(): Int = 0
        override fun showConfig(fixedStyleId: String?, fixedStyleExtra: String?, showConfig: ShowConfig, isInFixedStyle: Boolean,
                                appBarOffsetAware: AppBarOffsetAware?, initialOffset: Int) {}
        override fun refresh() {}
        override fun bindPresenter(presenter: Contract.Presenter) {}
        override fun getRecyclerView(): RecyclerView? = recycler
    }

    private val listener = object : StaggeredFeedPresenter.Listener {
        override fun onFeedCategoryClick(feedCategory: FeedCategory, index: Int, title: String, position: Int, context: Context) {}
        override fun onDispatchChannelClick(dispatchChannelInfo: StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) {}
        override fun onFeedClick(context: Context, feed: BaseFocusFeed, uid: String, name: String, feeds: List<BaseFeed>, reqid: String, toactive: Boolean) {}
        override fun onLoadMoreRequested(cursor: String?, feedCategory: FeedCategory, position: Int, index: Int, feeds: List<BaseFeed>,
                                         feed: BaseFeed, uid: String, name: String, index2: Int, context: Context, toactive: Boolean,
                                         feedParams: GetStaggeredLivesUseCaseParams, reqid: Boolean) {}
        override fun onCardClick(cardInfo: CardInfo?, position: Int, from: String) {}
    }

    @Before
    fun setUp() {
        val dataFile = folder.newFile("server-data.json")
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        if (System.getProperty("bralefen.server") == null) {
            ServerSocket(0).use { System.setProperty("bralefen.server", "http://127.0.0.1:" + it.localPort) }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).port, dataFile)
        presenter = PresenterImpl(listener, GetStaggeredLivesUseCase(GetLiveServiceImpl()), GetCardUseCase(GetCardServiceImpl()),
            PostNotLikeUseCase(PostNotLikeServiceImpl), null)
        presenter.attachViewManager(view)
        presenter.setup("music", null, "music", "home", FeedCategory("Music", "music", "", "music", "feed"), 0, false)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        adapter = StaggeredFeedAdapter(presenter, object : AdapterLoadingView.Listener {
            override fun onLoadingRetry() {}
        }, activity, ShowConfig.DEFAULE_SHOWCONFIG, true, "tiles", "music")
        recycler = RecyclerView(activity)
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler.adapter = adapter
        activity.setContentView(recycler)
        refresh()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun idle(times: Int) {
        for (i in 0 until times) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The category's first page, as the feed shows it. */
    private fun refresh() {
        var page: List<StaggeredFeedItem>? = null
        presenter.refresh(object : RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>> {
            override fun onRefreshFinished(data: List<StaggeredFeedItem>?, success: Boolean, hasMore: Boolean) { page = data }
            override fun onLoadMoreFinished(data: List<StaggeredFeedItem>?, success: Boolean, hasMore: Boolean) {}
        }, false)
        for (i in 0 until 50) {
            if (page != null) break
            idle(2)
        }
        rows = page!!
        adapter.updateFeedList(rows, false, false)
        idle(2)
    }

    private fun <T> holderAt(position: Int): T {
        recycler.scrollToPosition(position)
        idle(2)
        @Suppress("UNCHECKED_CAST")
        return recycler.findViewHolderForAdapterPosition(position) as T
    }

    private fun positionOf(test: (StaggeredFeedItem) -> Boolean) = rows.indexOfFirst(test)

    private fun cellIds() = rows.filterIsInstance<BaseFeedItem>().map { it.relatedId }

    @Test
    fun theServersRowsAreBoundByKind() {
        val cards = holderAt<CardViewHolder>(positionOf { it is Cards })
        assertEquals(listOf("Song contest", "Song ranking"), cards.bannerHolder.items.map { it.title })

        val cell = holderAt<StaggeredFeedViewHolder>(positionOf { it is BaseFeedItem })
        assertEquals("f1001", cell.feed!!.relatedId)
        assertEquals("Evening songs", cell.itemView.findViewById<TextView>(R.id.left_corner_text).text.toString())

        val tiles = holderAt<TilesWrapperViewHolder>(positionOf { it is TilesFeedItem })
        assertEquals(listOf(2, 1, 1), tiles.viewHolders.map { it.itemCount })
        assertEquals("first_position", tiles.viewHolders[0].items[0].page)

        val dispatch = holderAt<StaggeredDispatchFeedViewHolder>(positionOf { it is StaggeredDispatchChannelFeed })
        assertEquals("Sing together", dispatch.feed!!.dcf.title)
    }

    @Test
    fun aLongPressThenNotLikeTakesTheCellOut() {
        // "Not like" is offered to logged-in users (configFeeds).
        PreferenceManagerLite.setString("uid", "10002")
        PreferenceManagerLite.setString("token", "t")
        val position = positionOf { it is BaseFeedItem }
        val cell = holderAt<StaggeredFeedViewHolder>(position)
        val id = cell.feed!!.relatedId
        assertTrue(cell.itemView.findViewById<View>(R.id.cover_view).performLongClick())
        assertTrue(cell.isNotLiked())
        cell.itemView.findViewById<View>(R.id.not_like_button).performClick()
        idle(20)

        assertFalse(id in cellIds())
        assertEquals(rows.size, adapter.dataCount)
        refresh()
        assertFalse(id in cellIds())
    }

    @Test
    fun theTilesMoveOnEveryFiveSecondsAndATapGoesToTheTilesHandler() {
        var tapped: TilesItem? = null
        feedAction {
            tilesView {
                setBannerClickListener { _, item, _, _, _ -> tapped = item }
            }
        }
        val large = holderAt<TilesWrapperViewHolder>(positionOf { it is TilesFeedItem }).viewHolders[0]
        val start = large.pager.currentItem
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(start + 1, large.pager.currentItem)

        val page = (0 until large.pager.childCount).map { large.pager.getChildAt(it) }
            .first { it.tag == large.items[large.pager.currentItem % large.itemCount] }
        page.performClick()
        assertEquals(large.items[1], tapped)
    }
}
