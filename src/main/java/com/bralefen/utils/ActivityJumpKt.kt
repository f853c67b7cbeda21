package com.bralefen.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.dispatch.ActivityJumpCenter

/**
 * Opens a live of a list in the live room (through ActivityJumpCenter). The list's feeds and
 * paging params are stored under tag (WatchesPagerManager, WatchesListLoadMoreManager) before
 * the jump, so the room can page through the same list when canSlide is set.
 */
object ActivityJumpKt {
    @JvmStatic
    fun jumpToLive(
        context: Context, feed: LiveFeed, from: String, tag: String?, position: Int, canSlide: Boolean,
        subtag: String, chatBean: String, extras: Bundle?, transType: String?, secondSource: String?,
        positionInList: Int
    ) {
        val intent = Intent(context, ActivityJumpCenter::class.java)
            .putExtra("playtid", feed.relateid)
            .putExtra("userid", feed.author?.uid)
            .putExtra("from", from)
            .putExtra("tag", tag)
            .putExtra("position", position)
            .putExtra("can_slide", canSlide)
            .putExtra("subtag", subtag)
            .putExtra("chat_bean", chatBean)
            .putExtra("trans_type", transType)
            .putExtra("second_source", secondSource)
            .putExtra("position_in_list", positionInList)
        extras?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }
}
