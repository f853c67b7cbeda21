package com.bralefen.welcome.video

/**
 * Whether a user is live now and, if so, the live's id.
 */
data class CheckUserIsLivingResult(val isLiving: Boolean, val liveId: String)
