package com.bralefen.welcome.video

/**
 * The install channel whose welcome videos are asked for.
 */
data class WelcomeVideoRequestParams(val channel: String)
