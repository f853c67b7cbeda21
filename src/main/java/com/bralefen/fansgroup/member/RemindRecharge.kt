package com.bralefen.fansgroup.member

import com.bralefen.kotlin.Params

/**
 * Member uid of club clubId: the one reminded that their membership has run out, or the one
 * removed from the club.
 */
class RemindRechargeParams(clubId: String?, uid: String) : Params() {
    init {
        params["club_id"] = clubId
        params["uid"] = uid
    }
}

/** The server's answer to a reminder or a removal: the message to show. */
class RemindRechargeResult(val msg: String?)
