package com.bralefen.profile.me

import android.content.Context
import android.content.Intent
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.equipments.EquipmentsBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.picturecreate.ActivityPictureDetail
import com.bralefen.replay.ReplayActivity
import com.bralefen.video.utils.VideoUtil

/**
 * Opens a feed's page: a live feed its room (through ActivityJumpCenter), a replay, a picture or
 * a video its own page. Other kinds have no page.
 */
object KotlinHelper {
    /**
     * The items (title card, mounts, borders...) the user has put on; null when none.
     */
    @JvmStatic
    fun getEquipments(bean: AuchorBean?): EquipmentsBean? = bean?.equipments

    @JvmStatic
    fun jumpToFeed(feed: BaseFeed?, context: Context, from: String?, tag: String?, position: Int,
                   sign: String?, transType: String?) {
        if (feed == null || feed.relateid.isNullOrEmpty()) {
            return
        }
        when (feed.type) {
            BaseFeed.TYPE_LIVE -> context.startActivity(Intent(context, ActivityJumpCenter::class.java)
                .putExtra("playtid", feed.relateid)
                .putExtra("from", from)
                .putExtra("subtag", tag)
                .putExtra("position", position)
                .putExtra("trans_type", transType))
            BaseFeed.TYPE_REPLAY -> context.startActivity(Intent(context, ReplayActivity::class.java)
                .putExtra("replayid", feed.relateid).putExtra("from", from))
            BaseFeed.TYPE_IMAGE -> context.startActivity(Intent(context, ActivityPictureDetail::class.java)
                .putExtra("relateid", feed.relateid).putExtra("from", from))
            BaseFeed.TYPE_VIDEO -> VideoUtil.openVideo(context, feed.relateid, null, true)
        }
    }

    /**
     * Opens a feed of a list as jumpToFeed does: a tiles carousel gives its own tag and sign, a
     * feed list its tag and position (subtag and subPosition say where in the page it sits).
     */
    @JvmStatic
    fun openFeed(tilesTag: String?, sign: String?, feed: BaseFeed?, context: Context, from: String?, tag: String?,
                 position: Int, subtag: String?, subPosition: Int) {
        jumpToFeed(feed, context, from, if (tag.isNullOrEmpty()) tilesTag else tag, position, sign, null)
    }
}
