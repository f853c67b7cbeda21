package com.bralefen.main.exposure

/**
 * When a feed row on screen counts as seen: the list must rest this long after a scroll.
 */
object Exposure {
    private const val EXPOSURE_DELAY_MS = 1000L

    fun exposureDelay(): Long = EXPOSURE_DELAY_MS
}
