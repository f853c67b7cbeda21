package com.bralefen.fansgroup.member

import com.google.gson.annotations.SerializedName

/** A row of a club's member list. */
interface MemberListItem

/**
 * A member of a fans club: the user, whether they manage the club, whether their membership has
 * run out, and the club.
 */
class Member(
    val uid: String,
    val nickname: String?,
    val avatar: String?,
    @SerializedName("manager") val isManager: Boolean,
    val expired: Boolean,
    @SerializedName("club_id") val clubId: String?,
    @SerializedName("club_name") var clubName: String?
) : MemberListItem
