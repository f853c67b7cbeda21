/*
 * Drives the Tangram recommend fragment in Robolectric against the stub server. setUp signs a user
 * in before the fragment exists, and the test installs a TangramInterface that records each
 * openWatches call. The test reads the first live feed's relateid and the page's feed ids from the
 * Tangram adapter, clicks the row and checks the recorded call. It then long-presses the row,
 * clicks the shown "不感兴趣" text, and checks that the feed is gone from the adapter and has been
 * written to the server's data file. resetTangram clears the shared static interface after each
 * test.
 */
package com.bralefen.hot.tangram

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.AuchorMeBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.stub.TestServer
import com.bralefen.stub.TestServer.awaitTrue
import com.bralefen.user.UserUtils
import com.engine.utils.JSONUtils
import com.tmall.wireless.tangram.core.adapter.BinderViewHolder
import com.tmall.wireless.tangram.dataparser.concrete.PojoGroupBasicAdapter
import com.tmall.wireless.tangram.structure.BaseCell
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Tangram recommend page against the stub server: its first page (banner and live feeds)
 * shows once the templates are downloaded; a live feed's click opens the live room with the
 * page's live feeds; "not like" (long press, then its button) removes the feed here and on the
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class TangramHotPageTest {
    @get:Rule
    val server = TestServer.started()

    @Before
    fun setUp() {
        // "Not like" is offered to signed-in users only.
        PreferenceManagerLite.setString("uid", "10001")
        UserUtils.saveUserBean(JSONUtils.fromJson(AuchorMeBean::class.java, "{\"uid\":\"10001\",\"token\":\"tk-1\"}"))
    }

    @After
    fun resetTangram() {
        // tangramInterface is a static field, so the recording stub would otherwise stay installed
        // for later tests in the same JVM.
        InjectHelper.tangramInterface = null
    }

    @Test
    fun pageFromTheServerOpensLiveFeedsAndRemovesNotLiked() {
        // Each openWatches call adds one entry: the feed's relateid, the relateids of the list it
        // got, qid and tag. The assertion expects exactly one entry.
        val opened = mutableListOf<List<Any?>>()
        InjectHelper.tangramInterface = object : TangramInterface {
            override fun onFeedClick(feed: BaseFeed, context: Context) {}
            override fun reportAd(adParams: String, pageName: String?) {}
            override fun openH5(action: String, context: Context) {}
            override fun openWatches(feed: LiveFeed, feedList: List<LiveFeed>, qid: String?, tag: String?,
                                     position: Int, context: Context, transType: String?) {
                opened += listOf(feed.relateid, feedList.map { it.relateid }, qid, tag)
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set before the fragment is added, so its views inflate under this style.
        activity.setTheme(com.kailin.yohoo.R.style.mf)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TangramHotFragment.newInstance("dance", "dance", 0)).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // dance's banner, then the first page (4) of its live feeds; the next page may join at once.
        awaitTrue("first page") { (list.adapter?.itemCount ?: 0) >= 5 }
        // Position 0 is the banner and position 1 the first live feed. Waiting for that holder
        // ensures the row is laid out before its view is clicked.
        awaitTrue("rows laid out") { list.findViewHolderForAdapterPosition(1) != null }
        val holder = list.findViewHolderForAdapterPosition(1) as BinderViewHolder
        val relateid = (holder.data as BaseCell).extras.getJSONObject("feed").getString("relateid")
        // drop(1) skips the banner, so pageFeeds holds every live feed id the adapter has now,
        // including a second page if it already arrived.
        val pageFeeds = (list.adapter as PojoGroupBasicAdapter).components.drop(1).map { it.extras.getJSONObject("feed").getString("relateid") }

        holder.itemView.performClick()
        assertEquals(listOf(listOf(relateid, pageFeeds, "推荐", "dance")), opened)

        assertTrue(holder.itemView.performLongClick())
        // Runs the work the long press posted, so the "not like" popup is attached before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        text(holder.itemView, "不感兴趣")!!.performClick()
        // optJSONObject and optString let components without a feed, such as the banner, pass the
        // check.
        assertTrue((list.adapter as PojoGroupBasicAdapter).components.none { it.extras.optJSONObject("feed")?.optString("relateid") == relateid })
        awaitTrue("not liked on the server") {
            // The id is matched with its quotes, so a longer id that contains it does not count.
            JSONObject(server.dataFile().readText()).getJSONArray("homeNotLiked").toString().contains("\"$relateid\"")
        }
    }

    private fun text(view: View, text: String): View? = when {
        // isShown excludes hidden copies of the label, so only a visible one is clicked.
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { text(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
