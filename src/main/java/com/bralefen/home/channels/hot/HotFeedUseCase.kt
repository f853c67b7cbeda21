package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

/**
 * A request for a page of the hot channel: its name, where the page starts (null: the first
 * page), the feeds already shown and whether it refreshes the list.
 */
data class HotFeedParams(
    val hotName: String,
    val cursor: String? = null,
    val feeds: List<BaseFeed> = emptyList(),
    val refreshing: Boolean = false
)

/**
 * The rooms of loaded that are not in shown yet (by relateid), in their order, each once.
 */
fun filterNewFeeds(shown: List<LiveFeed>, loaded: List<LiveFeed>): List<LiveFeed> {
    val ids = shown.mapTo(HashSet()) { it.relateid }
    return loaded.filter { ids.add(it.relateid) }
}
