package com.bralefen.home.channels.hot

/**
 * The urgent-activity pendant of the hot channel: whose it is, its image and the scheme a tap
 * opens, with optional rich texts or the auto-invite it stands for.
 */
data class PushUrgentBean(
    val selfId: String?,
    val image: String?,
    val schema: String?,
    val richData: PushRichData?,
    val autoInviteData: AutoInviteData?
)
