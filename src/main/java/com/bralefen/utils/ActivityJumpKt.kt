package com.bralefen.utils

import android.content.Context
import android.os.Bundle
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.WatchesListActivity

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
        val intent = WatchesListActivity.WatchIntent.buildFullIntent(context, feed, from, position, tag, 0, chatBean,
            true, 0, transType, null, secondSource, -1)
            .putExtra("subtag", subtag)
        extras?.let { intent.putExtra("key_extra", it) }
        context.startActivity(intent)
    }
}
