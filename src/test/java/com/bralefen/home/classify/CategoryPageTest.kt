package com.bralefen.home.classify

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.stub.TestServer
import com.bralefen.stub.TestServer.awaitTrue
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A home category page (ExploreClassifyFeedFragment) for a category the stub server lists: its
 * tab's two-column feed fills from the server, and scrolling to the end loads the next page.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryPageTest {
    @get:Rule
    val server = TestServer.started()

    @Test
    fun aCategoryShowsItsFeedsAndPagesOn() {
        // The categories as the start fetches them.
        ExploreTagManager.preload()
        awaitTrue("categories") { ExploreTagManager.getCategoryBeans().isNotEmpty() }
        val dance = ExploreTagManager.getCategoryBeans().first { it.rank_name == "dance" }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ExploreClassifyFeedFragment.buildFragment(dance, 2, showNotLike = true))
            .commitNow()
        val list = activity.findViewById<RecyclerListViewWrapper<*, *>>(com.bralefen.staggeredfeed.R.id.t).recyclerView
        val adapter = list.adapter as StaggeredFeedAdapter
        // The card banner of "dance", then its first page of feeds.
        awaitTrue("first page") { adapter.dataCount == 21 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(texts(list).contains("Morning stretch"))

        list.scrollToPosition(adapter.itemCount - 1)
        // The other 3 feeds of "dance"; there are no more after them.
        awaitTrue("next page") { adapter.dataCount == 24 }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
