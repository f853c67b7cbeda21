package com.bralefen.network.service.warning

import com.engine.logfile.LogManagerLite

/**
 * Collects warnings from outside SDKs (push vendors, players, payment) into the app's log, where
 * support reads them.
 */
object WarningReportService {

    fun report(type: String, code: Int, msg: String?) {
        LogManagerLite.getInstance().writeLog("warning type=$type code=$code msg=$msg")
    }

    /**
     * A web page's load error: the failing address, its code and text, and the page it was
     * loaded from.
     */
    fun reportError(tag: String, url: String?, code: Int, description: String?, originUrl: String?) {
        report("web_$tag", code, "url=$url desc=$description origin=$originUrl")
    }

    /**
     * A payment SDK's error (channel "weixin" or "alipay").
     */
    fun reportPayError(channel: String, code: Int, msg: String?) {
        report("pay_$channel", code, msg)
    }

    /**
     * The live player's error in a room: its message, code and stream.
     */
    fun reportPlayerError(relateId: String?, msg: String?, what: Int, streamId: Long) {
        report("player_error", what, "relateid=$relateId stream=$streamId msg=$msg")
    }

    /**
     * The live-cloud schedule gave no stream session to uid: its error code and reason.
     */
    fun reportScheduleFailed(uid: String?, code: Int, reason: String?) {
        report("schedule_failed", code, "uid=$uid reason=$reason")
    }

    /**
     * A link-mic (RTC) warning in room joinRoomId for the stream sn: the SDK's error and code, the
     * event it came with, whether on the play side, and the user it concerns.
     */
    fun reportLinkWarning(joinRoomId: String?, sn: String?, err: Int, code: Int, event: String?, isPlay: Boolean, uid: String?) {
        report("link_$event", code, "room=$joinRoomId sn=$sn err=$err play=$isPlay uid=$uid")
    }

    /**
     * The live player got no first frame in time for the stream.
     */
    fun reportFirstFrameTimeout(relateId: String?, streamUrl: String?) {
        report("player_first_frame_timeout", 0, "relateid=$relateId url=$streamUrl")
    }
}
