package com.bralefen.staggeredfeed.sub.feed

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.push.PushMessage
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.R
import com.bralefen.stub.TestServer
import com.bralefen.stub.TestServer.awaitTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The hot tab keeps its pendant listener while it lives: a pendant push (type 2003) that comes
 * after a garbage collection still shows on it. A tab's feeds stand in two columns.
 */
@RunWith(RobolectricTestRunner::class)
class SubStaggeredFeedFragmentTest {
    @get:Rule
    val server = TestServer.started()

    /** A category's tab as StaggeredFeedFragment builds it, shown in an activity. */
    private fun openTab(id: String, title: String): SubStaggeredFeedFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SubStaggeredFeedFragment.newInstance(null, null, id, title, FeedCategory(title, id, "", id, "feed"),
            0, false, 0L, ShowConfig.DEFAULE_SHOWCONFIG, true, 0, true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page
    }

    /** The dance tab's list, with its first page of 21 rows, laid out 1080 wide and height high. */
    private fun danceList(height: Int): RecyclerView {
        val list = openTab("dance", "Dance").requireView().findViewById<RecyclerListViewWrapper<*, *>>(R.id.t).recyclerView
        awaitTrue("first page") { (list.adapter as StaggeredFeedAdapter).dataCount == 21 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        return list
    }

    @Test
    fun thePendantOfAPushShowsOnTheHotTabAfterAGarbageCollection() {
        val page = openTab("hot", "Hot")
        System.gc()

        val now = System.currentTimeMillis() / 1000
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived("{\"type\":2003,\"traceid\":\"pd-1\","
            + "\"time\":$now,\"userid\":\"10001\",\"extends\":{\"display_img\":\"p.png\",\"scheme\":\"bralefen://x\","
            + "\"from\":\"act\",\"creatime\":${now - 60},\"endtime\":${now + 3600}}}", 100)

        awaitTrue("the pendant shown") { page.requireView().findViewById<View>(R.id.j).visibility == View.VISIBLE }
    }

    @Test
    fun theFeedsCellsStandSideBySideWithTheGridGaps() {
        val list = danceList(1920)

        // The card banner, then the first two feeds in one row of the two columns.
        val (left, right) = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildViewHolder(it) is StaggeredFeedViewHolder }
        assertEquals(left.top, right.top)
        assertEquals(list.resources.getDimensionPixelOffset(R.dimen.e), left.left)
        assertEquals(2 * list.resources.getDimensionPixelOffset(R.dimen.d), right.left - left.right)
    }

    @Test
    fun aNotLikedFeedOnScreenGivesItsCellToAFeedFromBelowTheScreen() {
        val list = danceList(1200)
        // On screen: the card banner and two rows of feeds, positions 1 to 4.
        fun feedAt(position: Int) = (list.findViewHolderForAdapterPosition(position) as StaggeredFeedViewHolder).feed
        val (notLiked, neighbour) = feedAt(1) to feedAt(2)

        val cover = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.bralefen.feeds.R.id.cover_view)
        TestServer.logIn("10002")
        cover.performLongClick()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.bralefen.feeds.R.id.not_like_button).performClick()
        list.layout(0, 0, 1080, 1200)

        // The cell next to it keeps its feed; a feed from below the screen takes the freed cell.
        assertEquals(neighbour, feedAt(2))
        assertNotEquals(notLiked, feedAt(1))
    }
}
