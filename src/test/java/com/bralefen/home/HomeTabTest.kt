/*
 * Starts MainActivity as the program does, after the categories are preloaded from the stub
 * TestServer, and drives its home tab. The helpers reach the HomeFragment by its tag tab0 and read
 * the tab titles from the strip under c8f. They also find the current category page's RecyclerView
 * and lay it out at a fixed size so its cells exist; cells then lists the shown feeds by
 * relatedId. Every test waits with awaitTrue because categories and feeds load asynchronously from
 * the stub.
 */
package com.bralefen.home

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.MainActivity
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder
import com.bralefen.stub.TestServer
import com.bralefen.stub.TestServer.awaitTrue
import com.kailin.yohoo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The home tab of the main screen, as the program starts it (configFeeds at the start): the
 * categories from the stub server and the first one's two-column feed; a tap on a feed opens
 * its room with the page's list kept for paging; "not like" takes a feed out; a pull at the top
 * reloads the first page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    @get:Rule
    val server = TestServer.started()

    /** The start: the launch screen fetches the categories, then the main screen opens. */
    private fun start(): ActivityController<MainActivity> {
        // The categories are preloaded and awaited before the main screen is built, in the same
        // order as the program's start.
        ExploreTagManager.preload()
        awaitTrue("categories fetched") { ExploreTagManager.getCategoryBeans().isNotEmpty() }
        return Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup()
    }

    private fun openMain(): MainActivity = start().get()

    /**
     * The cast fails the test if tab0 holds no HomeFragment.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("tab0") as HomeFragment

    private fun tabTitles(main: MainActivity): List<String> {
        // The first child of the c8f view holds one TextView per category tab, in order.
        val tabs = main.findViewById<ViewGroup>(R.id.c8f).getChildAt(0) as ViewGroup
        return (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() }
    }

    /** The current category page's list, laid out. */
    private fun list(main: MainActivity): RecyclerView? {
        val page = home(main).viewManager.currentFragment?.view ?: return null
        val list = find(page)?.recyclerView ?: return null
        // Measuring and laying out at 1080×1920 makes the RecyclerView create and bind its visible
        // rows. Without this, childCount stays 0 and cells finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The feed cells the current category page shows, by relateid. */
    private fun cells(main: MainActivity): List<String> {
        val list = list(main) ?: return emptyList()
        // Rows whose holder isn't a StaggeredFeedViewHolder, such as a category's card, are
        // skipped, so only feed cells are listed.
        return (0 until list.childCount).mapNotNull { (list.getChildViewHolder(list.getChildAt(it)) as? StaggeredFeedViewHolder)?.feed?.relatedId }
    }

    private fun cell(main: MainActivity, relateid: String): StaggeredFeedViewHolder {
        val list = list(main)!!
        // first throws if no shown cell has that relateid, so the test fails at the lookup.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .first { (it as? StaggeredFeedViewHolder)?.feed?.relatedId == relateid } as StaggeredFeedViewHolder
    }

    /**
     * Depth-first search that returns the first RecyclerListViewWrapper under the view, or null.
     */
    private fun find(view: View): RecyclerListViewWrapper<*, *>? = when (view) {
        is RecyclerListViewWrapper<*, *> -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun theHomeTabShowsTheServersCategoriesAndTheFirstOnesFeed() {
        val main = openMain()
        awaitTrue("categories") { tabTitles(main) == listOf("Live", "Music", "Dance") }
        // The pager opens on index 0, the Live category.
        assertEquals(0, main.findViewById<ViewPager>(R.id.bnt).currentItem)
        awaitTrue("the live category's feed") { cells(main) == listOf("f1002") }
    }

    @Test
    fun aFeedTapOpensItsRoomWithThePagesListKept() {
        val main = openMain()
        awaitTrue("categories") { tabTitles(main).size == 3 }
        // The music category: its page shows a card above its feeds f1001 and f1004.
        (main.findViewById<ViewGroup>(R.id.c8f).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        awaitTrue("the music category's feed") { cells(main) == listOf("f1001", "f1004") }

        // The tap goes to the cell's cover view.
        cell(main, "f1004").itemView.findViewById<View>(com.bralefen.feeds.R.id.cover_view).performClick()

        val room = shadowOf(main).nextStartedActivity
        assertEquals(WatchesListActivity::class.java.name, room.component!!.className)
        assertEquals("f1004", room.getParcelableExtra<LiveFeed>("focusinfo")!!.relateid)
        val tag = room.getStringExtra("tag")
        // The tag from the intent keys both the feed list kept in WatchesPagerManager and the
        // load-more params checked below. f1004 sits at index 1 of [f1001, f1004].
        assertEquals(listOf("f1001", "f1004"), WatchesPagerManager.getInstance().getFeedList(tag).map { it.relateid })
        // The room starts paging at the feed's own place in that list.
        assertEquals(1, room.getIntExtra("position", -1))
        assertNotNull(WatchesListLoadMoreManager.getParams(tag))
    }

    @Test
    fun notLikeIsForTheLoggedInAndTakesTheFeedOut() {
        val main = openMain()
        awaitTrue("the live category's feed") { cells(main) == listOf("f1002") }
        val cover = cell(main, "f1002").itemView.findViewById<View>(com.bralefen.feeds.R.id.cover_view)
        // A long press while logged out must leave the cell out of the not-like state.
        cover.performLongClick()
        assertFalse("logged out: no not-like", cell(main, "f1002").isNotLiked())

        TestServer.logIn("10002")
        // The same cover view is pressed again after logging in as 10002.
        cover.performLongClick()
        assertTrue(cell(main, "f1002").isNotLiked())
        cell(main, "f1002").itemView.findViewById<View>(com.bralefen.feeds.R.id.not_like_button).performClick()

        awaitTrue("the feed taken out") { cells(main).isEmpty() }
        val saved = server.data()
        // The stub server saved the feed id under homeNotLiked.
        assertTrue(saved.getAsJsonArray("homeNotLiked").toString().contains("f1002"))
    }

    @Test
    fun pagingOnThenPullingDownReloadsTheFirstPage() {
        val main = openMain()
        awaitTrue("categories") { tabTitles(main).size == 3 }
        (main.findViewById<ViewGroup>(R.id.c8f).getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        // "dance": its card banner and its first 20 feeds, then the other 3 at the end.
        awaitTrue("first page") { rows(main) == 21 }
        // Scrolling to the index equal to the row count, the end, makes the list load the next
        // page: 21 rows plus the last 3 feeds gives 24.
        list(main)!!.scrollToPosition(rows(main))
        awaitTrue("next page") { rows(main) == 24 }

        val list = list(main)!!
        list.scrollToPosition(0)
        // Lays the list out again after the scroll, so the pull starts with row 0 at the top.
        list(main)
        val pull = list.parent as View
        // Down at y 100, move to 600, up at 600: a 500 px downward drag sent to the list's parent
        // view.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 300f, y, 0))
        }
        // The reload drops the second page and returns to the banner and the first 20 feeds.
        awaitTrue("first page again") { rows(main) == 21 }
    }

    /**
     * Returns -1 when no page, list or StaggeredFeedAdapter is shown, so the waits keep polling.
     */
    private fun rows(main: MainActivity): Int = (list(main)?.adapter as? StaggeredFeedAdapter)?.dataCount ?: -1

    @Test
    fun aLinkToACategoryTurnsTheOpenHomePageToIt() {
        // The controller is kept so a new intent can be delivered to the same running activity.
        val controller = start()
        val main = controller.get()
        awaitTrue("categories") { tabTitles(main).size == 3 }

        // As the scheme dispatcher opens the square: tab 0 and the category in bundle "0".
        val link = Bundle().apply {
            putString(MainActivity.KEY_TAB_INDEX, "0")
            putBundle("0", Bundle().apply { putString("category", "dance") })
        }
        // newIntent hands the link to the open activity. Tab index 0 with category dance in bundle
        // "0" turns the pager to index 2, the third tab.
        controller.newIntent(MainActivity.createIntent(main, link))
        assertEquals(2, main.findViewById<ViewPager>(R.id.bnt).currentItem)
    }
}
