package com.bralefen.utils

import android.content.Context
import android.os.Bundle
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.WatchesListActivity
import com.bralefen.live.WatchesPagerManager

/**
 * Opens a live of a list in the live room (WatchesListActivity). The list's feeds and paging
 * params are stored under tag (WatchesPagerManager, WatchesListLoadMoreManager) before the jump,
 * so the room can page through the same list; extras reach the room under "key_extra" (e.g.
 * "key_reveive_invite").
 */
object ActivityJumpKt {
    @JvmStatic
    fun jumpToLive(
        context: Context, feed: LiveFeed, from: String, tag: String?, position: Int, canSlide: Boolean,
        subtag: String, chatBean: String, extras: Bundle?, transType: String?, secondSource: String?,
        positionInList: Int
    ) {
        // The room pages through the rooms stored under tag, from this feed's index among them;
        // the caller's position (the card's place on its page) serves when the feed isn't there.
        val index = WatchesPagerManager.getInstance().indexOf(tag, feed.relateid).takeIf { it >= 0 } ?: position
        val intent = WatchesListActivity.WatchIntent.buildFullIntent(context, feed, from, index, tag, 0, chatBean,
            true, 0, transType, null, secondSource, -1)
            .putExtra("subtag", subtag)
        extras?.let { intent.putExtra("key_extra", it) }
        context.startActivity(intent)
    }
}
