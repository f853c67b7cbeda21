package com.bralefen.home.channels.hot

/**
 * Where a live of the hot channel is opened from: the list's tag (also the tab's name), the
 * channel it is counted under, whether it came from the recommendations, the position, the source
 * and plan ids, and whether the list came from the cache.
 */
data class HotLiveStatistic(
    val watchKey: String,
    val channelID: String,
    val isRecommend: Boolean,
    val position: Int,
    val source: String? = null,
    val planid: String? = null,
    val fromCache: Boolean = false
) {
    fun getTabName(): String = watchKey
}
