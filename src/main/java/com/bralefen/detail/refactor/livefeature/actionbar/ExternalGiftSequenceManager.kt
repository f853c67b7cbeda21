package com.bralefen.detail.refactor.livefeature.actionbar

import android.app.Activity
import android.widget.FrameLayout
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.prinono.zego.MultiSyncData
import com.prinono.zego.MultiSyncPull

/**
 * The room's gift sequence run from outside the room ("outlayGift"): which room and anchor it
 * belongs to, and whether it is playing; it pauses while the room is in the background.
 */
class ExternalGiftSequenceManager private constructor() {

    companion object {
        private val instance = ExternalGiftSequenceManager()

        @JvmStatic
        fun getInstance(): ExternalGiftSequenceManager = instance
    }

    private var container: FrameLayout? = null
    private var callback: ExternalGiftSequenceCallback? = null
    private var roomId: String? = null
    private var authorId: String? = null
    private var playing = false
    private var paused = false

    /** Where the sequence shows, and the room that is told of it. */
    fun init(container: FrameLayout?, callback: ExternalGiftSequenceCallback?) {
        this.container = container
        this.callback = callback
    }

    fun setRoomId(roomId: String?) {
        if (this.roomId != roomId) {
            playing = false
        }
        this.roomId = roomId
    }

    fun setAuthorId(authorId: String?) {
        this.authorId = authorId
    }

    /** Asks the room's sync poller for the room's sequence ("outlayGift"). */
    fun request(authorId: String?, roomId: String?) {
        if (roomId.isNullOrEmpty()) {
            return
        }
        this.authorId = authorId
        setRoomId(roomId)
        MultiSyncPull.instance.register("outlayGift", roomId, 0)
    }

    /** The sequence's entry was tapped: while one plays, its tip shows over the anchor. */
    fun show(activity: Activity?, uid: String?, platform: Int, roomId: String?, proomId: String?) {
        if (activity == null || activity.isFinishing || !isPlaying() || roomId != this.roomId) {
            return
        }
        callback?.showTips(uid)
    }

    /** Playing and not paused. */
    fun isPlaying(): Boolean = playing && !paused

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /** A sync delivery of room roomId: an "outlayGift" value that lists gifts starts the sequence. */
    fun onSyncData(syncData: MultiSyncData?, roomId: String?) {
        if (syncData == null || roomId != this.roomId) {
            return
        }
        val value = syncData.get("outlayGift") ?: return
        val bean = value.getValue() as? ExternalGiftSequenceBean
        playing = bean?.isValid() == true
        // A room still loading hears of the sequence with its next sync.
        if (callback?.isLoading() == false) {
            callback?.onSequenceUpdate(if (playing) bean else null)
        }
    }

    fun release() {
        playing = false
        paused = false
        roomId = null
        authorId = null
        container = null
        callback = null
    }
}
