package com.bralefen.main

import com.bralefen.env.AppEnvLite
import com.bralefen.home.classify.FeedDetailHandler
import com.bralefen.home.classify.FeedDisplayHandler
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.statistics.EventAgentWrapper

/**
 * A shown feed's report goes to the statistics service as a "feed_show" event with the report's
 * fields.
 */
fun getFeedDisplayHandler() = FeedDisplayHandler { report ->
    val params = HashMap<String, String>()
    report.keys().forEach { key -> params[key] = report.opt(key)?.toString().orEmpty() }
    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "feed_show", params)
}

/**
 * A post's detail is its own page (jumpToFeed), opened from a category page.
 */
fun getFeedDetailHandler() = FeedDetailHandler { context, feed, _, position ->
    KotlinHelper.jumpToFeed(feed, context, "channel", null, position, null, null)
}
