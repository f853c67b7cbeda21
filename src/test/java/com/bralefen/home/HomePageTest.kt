package com.bralefen.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.bralefen.detail.RoomTests
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.stub.TestServer
import com.bralefen.stub.TestServer.awaitTrue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home page: its category tabs come from the stub server's categories, it opens on the
 * category its launch names, that page shows the category's feeds, and another tab shows its own.
 */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    @get:Rule
    val server = TestServer.started()

    @Test
    fun categoriesFromTheServerAndTheirFeeds() {
        // The start fetches the categories.
        ExploreTagManager.preload()
        awaitTrue("categories") { ExploreTagManager.getCategoryBeans().isNotEmpty() }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.kailin.yohoo.R.style.mf)
        val home = HomeFragment.newInstance(Bundle().apply { putString("category", "music") })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<ViewGroup>(com.kailin.yohoo.R.id.c8f).getChildAt(0) as ViewGroup
        assertEquals(listOf("Live", "Music", "Dance"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val pager = activity.findViewById<ViewPager>(com.kailin.yohoo.R.id.bnt)
        assertEquals(1, pager.currentItem)
        // "music": its card banner, its 2 feeds, its tiles and its dispatch channel.
        awaitTrue("music feeds") { rows(home) == 5 }

        tabs.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        awaitTrue("dance feeds") { rows(home) == 21 }
    }

    @Test
    fun categoriesThatComeAfterTheResumeShow() {
        // Nothing kept yet: the page asks, and the answer comes after its onCreate and onResume.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.kailin.yohoo.R.style.mf)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment.newInstance(Bundle())).commitNow()
        val tabs = activity.findViewById<ViewGroup>(com.kailin.yohoo.R.id.c8f).getChildAt(0) as ViewGroup
        RoomTests.waitFor { tabs.childCount == 3 }
        assertEquals(3, tabs.childCount)
    }

    /** The rows of the current category page's list. */
    private fun rows(home: HomeFragment): Int {
        val page = home.viewManager.currentFragment?.view ?: return -1
        val wrapper = find(page) ?: return -1
        return (wrapper.recyclerView.adapter as StaggeredFeedAdapter).dataCount
    }

    private fun find(view: View): RecyclerListViewWrapper<*, *>? = when (view) {
        is RecyclerListViewWrapper<*, *> -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
