package com.bralefen.home.classify

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.HttpConstant
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.stub.StubServer
import org.junit.After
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

/**
 * A home category page (ExploreClassifyFeedFragment) for a category the stub server lists: its
 * tab's two-column feed fills from the server, and scrolling to the end loads the next page.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryPageTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        val dataFile = folder.newFile("server-data.json")
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        if (System.getProperty("bralefen.server") == null) {
            ServerSocket(0).use { System.setProperty("bralefen.server", "http://127.0.0.1:" + it.localPort) }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).port, dataFile)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        assertTrue(what, condition())
    }

    @Test
    fun aCategoryShowsItsFeedsAndPagesOn() {
        // The categories as the start fetches them.
        ExploreTagManager.preload()
        waitFor("categories") { ExploreTagManager.getCategoryBeans().isNotEmpty() }
        val dance = ExploreTagManager.getCategoryBeans().first { it.rank_name == "dance" }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ExploreClassifyFeedFragment.buildFragment(dance, 2, showNotLike = true))
            .commitNow()
        val list = activity.findViewById<RecyclerListViewWrapper<*, *>>(com.bralefen.staggeredfeed.R.id.t).recyclerView
        val adapter = list.adapter as StaggeredFeedAdapter
        // The card banner of "dance", then its first page of feeds.
        waitFor("first page") { adapter.dataCount == 21 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(texts(list).contains("Morning stretch"))

        list.scrollToPosition(adapter.itemCount - 1)
        // The other 3 feeds of "dance"; there are no more after them.
        waitFor("next page") { adapter.dataCount == 24 }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
