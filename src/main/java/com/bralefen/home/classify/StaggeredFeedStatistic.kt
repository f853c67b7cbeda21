package com.bralefen.home.classify

import com.bralefen.staggeredfeed.FeedCategory

/**
 * Where a clicked feed of a category page sits: the page's source, its sub-category and that
 * tab's index, the list tag and "from" name, the feed's position, and whether the page was opened
 * from a tag banner.
 */
data class StaggeredFeedStatistic(
    val source: String?,
    val category: FeedCategory,
    val subPosition: Int,
    val tag: String,
    val from: String,
    val position: Int,
    val isJump: Boolean
)
