package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.member.Member
import com.bralefen.kotlin.Params

/** A row of the search: a member of the club. */
class SearchMember(val member: Member)

/** Members of club clubId whose name holds keyword (all of them for ""), from offset. */
class SearchMemberParams(clubId: String, keyword: String, offset: Int, limit: Int) : Params() {
    init {
        params["club_id"] = clubId
        params["keyword"] = keyword
        params["offset"] = offset.toString()
        params["limit"] = limit.toString()
    }
}

/** Sets member as the VIP of place position of club clubId. */
class SetVipMemberParams(val clubId: String, val member: SearchMember, val position: Int)

class SetVipMemberServiceParams(clubId: String, uid: String, position: Int) : Params() {
    init {
        params["club_id"] = clubId
        params["uid"] = uid
        params["position"] = position.toString()
    }
}

fun toServiceParams(params: SetVipMemberParams) =
    SetVipMemberServiceParams(params.clubId, params.member.member.uid, params.position)

/** The server's answer: the message to show. */
class SetVipMemberResult(val msg: String?)

/** Clears place position of club clubId. */
class UnsetVipParams(clubId: String, position: Int) : Params() {
    init {
        params["club_id"] = clubId
        params["position"] = position.toString()
    }
}

/** The server's answer: the message to show. */
class UnsetVipResult(val msg: String?)
