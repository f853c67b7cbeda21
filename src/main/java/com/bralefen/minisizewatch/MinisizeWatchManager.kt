package com.bralefen.minisizewatch

/**
 * Whether the live room is shown small (the float window) and in which way: 0 full screen,
 * 1 the float window.
 */
class MinisizeWatchManager private constructor() {
    var minisizeMode: Int = 0

    val isMinisize: Boolean
        get() = minisizeMode != 0

    companion object {
        private val instance = MinisizeWatchManager()

        fun getInstance(): MinisizeWatchManager = instance
    }
}
