package com.bralefen.home.channels.hot

/**
 * The auto-invite behind a pendant: the room link and the host's icon.
 */
data class AutoInviteData(val url: String?, val icon: String?)
