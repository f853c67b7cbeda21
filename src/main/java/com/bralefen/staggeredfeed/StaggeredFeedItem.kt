package com.bralefen.staggeredfeed

/**
 * A row of the two-column feed; StaggeredFeedAdapter gives each kind its view type.
 */
sealed class StaggeredFeedItem(val baseFeed: Any? = null)
