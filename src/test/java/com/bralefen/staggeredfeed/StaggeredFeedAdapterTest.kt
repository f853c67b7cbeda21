/*
 * Builds a sub-feed presenter for the "music" category, an adapter over it, and a RecyclerView
 * with a two-column StaggeredGridLayoutManager in a bare activity, then loads the first page
 * before each test. The FeedRows subclass records the rows handed to it and pushes refreshes
 * straight into the adapter, so view.rows and the adapter stay in step. Tests scroll to the first
 * row of a given kind, take its view holder and check the bound data. One runs "not like" through
 * a long press, and one advances the tiles pager with the main looper's clock.
 */
package com.bralefen.staggeredfeed

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.feeds.R
import com.bralefen.feeds.feedAction
import com.bralefen.feeds.tiles.TilesItem
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.sub.feed.FeedRows
import com.bralefen.staggeredfeed.sub.feed.feedPresenter
import com.bralefen.staggeredfeed.sub.feed.PresenterImpl
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.stub.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The two-column feed's adapter with the rows the sub-feed presenter builds from the stub
 * server's "music" category: card banner, live cells, tiles carousel and dispatch channel; and
 * "not like" from a cell's long press.
 */
@RunWith(RobolectricTestRunner::class)
class StaggeredFeedAdapterTest {
    @get:Rule
    val server = TestServer.started()
    private lateinit var presenter: PresenterImpl
    private lateinit var adapter: StaggeredFeedAdapter
    private lateinit var recycler: RecyclerView

    /** The rows handed to the adapter. */
    private val view = object : FeedRows() {
        override fun showFeeds(items: List<StaggeredFeedItem>, hasMore: Boolean, more: Boolean) {}
        override fun refreshFeeds(oldItems: List<StaggeredFeedItem>, newItems: List<StaggeredFeedItem>) {
            rows = newItems
            adapter.updateFeedList(newItems, false, false)
        }
        override fun getCurrentPosition(): Int = 0
        override fun getRecyclerView(): RecyclerView? = recycler
    }

    @Before
    fun setUp() {
        presenter = feedPresenter(view, "Music", "music")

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
        // Polls up to 50 times, each round two drains with 50 ms sleeps, about five seconds in
        // all; if no page arrives, page!! throws. The callback only hands back the data, so both
        // view.rows and the adapter are filled by hand afterwards.
        for (i in 0 until 50) {
            if (page != null) break
            idle(2)
        }
        view.rows = page!!
        adapter.updateFeedList(view.rows, false, false)
        idle(2)
    }

    /**
     * Scrolling first gets the row laid out and bound; for a position with no bound holder the
     * lookup returns null, and the unchecked cast passes that null through.
     */
    private fun <T> holderAt(position: Int): T {
        recycler.scrollToPosition(position)
        idle(2)
        @Suppress("UNCHECKED_CAST")
        return recycler.findViewHolderForAdapterPosition(position) as T
    }

    /**
     * Returns -1 when no row matches, and holderAt would then be asked for position -1.
     */
    private fun positionOf(test: (StaggeredFeedItem) -> Boolean) = view.rows.indexOfFirst(test)

    private fun cellIds() = view.rows.filterIsInstance<BaseFeedItem>().map { it.relatedId }

    @Test
    fun theServersRowsAreBoundByKind() {
        val cards = holderAt<CardViewHolder>(positionOf { it is Cards })
        assertEquals(listOf("Song contest", "Song ranking"), cards.bannerHolder.items.map { it.title })

        val cell = holderAt<StaggeredFeedViewHolder>(positionOf { it is BaseFeedItem })
        assertEquals("f1001", cell.feed!!.relatedId)
        assertEquals("Evening songs", cell.itemView.findViewById<TextView>(R.id.left_corner_text).text.toString())

        val tiles = holderAt<TilesWrapperViewHolder>(positionOf { it is TilesFeedItem })
        // The tiles row holds three carousels of 2, 1 and 1 items, and the first item of the large
        // one carries the page "first_position".
        assertEquals(listOf(2, 1, 1), tiles.viewHolders.map { it.itemCount })
        assertEquals("first_position", tiles.viewHolders[0].items[0].page)

        val dispatch = holderAt<StaggeredDispatchFeedViewHolder>(positionOf { it is StaggeredDispatchChannelFeed })
        assertEquals("Sing together", dispatch.feed!!.dcf.title)
    }

    @Test
    fun aLongPressThenNotLikeTakesTheCellOut() {
        // "Not like" is offered to logged-in users (configFeeds).
        TestServer.logIn("10002")
        val position = positionOf { it is BaseFeedItem }
        val cell = holderAt<StaggeredFeedViewHolder>(position)
        val id = cell.feed!!.relatedId
        assertTrue(cell.itemView.findViewById<View>(R.id.cover_view).performLongClick())
        assertTrue(cell.isNotLiked())
        cell.itemView.findViewById<View>(R.id.not_like_button).performClick()
        // Twenty rounds of drain and sleep give the not-like call time to finish. The cell's id
        // must then be gone from view.rows, the adapter count must equal the row count, and a
        // fresh refresh must not bring the id back.
        idle(20)

        assertFalse(id in cellIds())
        assertEquals(view.rows.size, adapter.dataCount)
        refresh()
        assertFalse(id in cellIds())
    }

    @Test
    fun theTilesMoveOnEveryFiveSecondsAndATapGoesToTheTilesHandler() {
        var tapped: TilesItem? = null
        // Registers a banner click listener through the feedAction builder; the tapped item is
        // kept for the final check.
        feedAction {
            tilesView {
                setBannerClickListener { _, item, _, _, _ -> tapped = item }
            }
        }
        val large = holderAt<TilesWrapperViewHolder>(positionOf { it is TilesFeedItem }).viewHolders[0]
        val start = large.pager.currentItem
        // Advancing the looper clock by five seconds must move the large carousel exactly one
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(start + 1, large.pager.currentItem)

        // Pager children are matched by tag to the current item, with the index taken modulo
        // itemCount so a currentItem past the item count still maps to an item. For example, with
        // start 0 and two items, currentItem 1 maps to items[1], the item the tap must report.
        val page = (0 until large.pager.childCount).map { large.pager.getChildAt(it) }
            .first { it.tag == large.items[large.pager.currentItem % large.itemCount] }
        page.performClick()
        assertEquals(large.items[1], tapped)
    }
}
