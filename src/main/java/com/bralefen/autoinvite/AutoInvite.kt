package com.bralefen.autoinvite

import com.bralefen.push.PushAutoInviteBean

/**
 * A live-room invite received by push, for the screens that show it.
 */
class AutoInvite(val pushBean: PushAutoInviteBean) {
    val liveId: String?
        get() = pushBean.liveid
}
