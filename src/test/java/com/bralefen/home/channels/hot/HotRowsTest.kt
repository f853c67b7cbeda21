/*
 * Binds the hot channel's headline view and action icon bar by hand in a plain activity and checks
 * what a tap starts. Started activities are read from the activity's shadow, which removes each
 * intent from its queue as it is read.
 */
package com.bralefen.home.channels.hot

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.dispatch.ActivityH5Inner
import com.bralefen.home.R
import com.bralefen.home.channels.hot.actionlist.ActionListViewHolder
import com.bralefen.home.channels.hot.headline.HeadLineItemView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The hot channel's headline row and action icon bar: each shows its entries and a tap opens
 * the entry's page.
 */
@RunWith(RobolectricTestRunner::class)
class HotRowsTest {

    /**
     * A new activity for each test, since JUnit makes a new instance of the class for each test
     * method.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aHeadlineShowsItsEntryAndOpensItsPage() {
        // The test expects fromJSON to give a HeadLineFeed for this JSON, with one entry in data.
        val feed = BaseFeed.fromJSON(JSONObject("""{"type": 18, "feed": {"relateid": "hl1", "data": [
            {"title": "Weekly stars", "subTitle": "Top rooms", "imageL": "", "imageR": "", "target": "http://127.0.0.1/web/stars"}]}}""")) as HeadLineFeed
        val view = HeadLineItemView(activity)
        view.bindData(feed.data[0])
        assertEquals("Weekly stars", view.findViewById<TextView>(R.id.headline_title).text.toString())
        assertEquals("Top rooms", view.findViewById<TextView>(R.id.headline_sub_title).text.toString())

        view.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityH5Inner::class.java.name, next.component!!.className)
        // The entry's target becomes the EXTRA_URL of the in-app web page.
        assertEquals("http://127.0.0.1/web/stars", next.getStringExtra(ActivityH5Inner.EXTRA_URL))
    }

    @Test
    fun anActionIconOpensItsPageAndAnEmptySlotNothing() {
        val bar = LinearLayout(activity)
        repeat(3) {
            // Three slots, each given the home_hot_action_item_tag text as content description
            // before the holder is built over the bar.
            bar.addView(ImageView(activity).apply { contentDescription = activity.getString(R.string.home_hot_action_item_tag) })
        }
        val holder = ActionListViewHolder.Builder(bar).build()
        // Two items for three slots leave the third slot without an item.
        holder.setItems(listOf(ActionListViewHolder.ActionItem("", "http://127.0.0.1/web/rank"),
            ActionListViewHolder.ActionItem("", "http://127.0.0.1/web/task")))

        bar.getChildAt(1).performClick()
        assertEquals("http://127.0.0.1/web/task", shadowOf(activity).nextStartedActivity.getStringExtra(ActivityH5Inner.EXTRA_URL))
        bar.getChildAt(2).performClick()
        // The first click's intent was already taken above, so null here means the empty slot
        // started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
