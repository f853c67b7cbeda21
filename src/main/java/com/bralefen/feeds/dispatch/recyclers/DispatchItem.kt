package com.bralefen.feeds.dispatch.recyclers

import com.bralefen.bean.feed.LiveFeed

/**
 * An entry of a dispatch channel's row.
 */
sealed class DispatchItem {
    /** A live the channel leads to. */
    data class DispatchFeed(val feed: LiveFeed) : DispatchItem()
}
