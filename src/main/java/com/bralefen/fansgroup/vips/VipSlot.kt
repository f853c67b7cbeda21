package com.bralefen.fansgroup.vips

import com.bralefen.fansgroup.member.Member

/** A VIP place of a fans club holding member. */
class FansGroupVipMember(val member: Member)

/** A VIP place of a fans club that holds no one. */
class NoMemberPlaceHolder
