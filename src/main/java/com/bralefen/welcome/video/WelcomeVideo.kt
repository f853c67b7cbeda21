package com.bralefen.welcome.video

/**
 * One welcome video: where to play it from and its cover.
 */
data class WelcomeVideo(val id: String, val url: String, val cover: String)
