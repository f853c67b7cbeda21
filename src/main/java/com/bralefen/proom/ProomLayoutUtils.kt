package com.bralefen.proom

import com.bralefen.env.AppEnvLite

/**
 * Units and values of the party-room layout JSON. Sizes are given in design units: the root's
 * layout width (setLayoutWidth) spans the screen width.
 */
object ProomLayoutUtils {
    private const val DEFAULT_LAYOUT_WIDTH = 375f

    @Volatile
    private var layoutWidth = DEFAULT_LAYOUT_WIDTH

    fun setLayoutWidth(width: Float) {
        if (width > 0) {
            layoutWidth = width
        }
    }

    /** A design value in pixels of the current screen width. */
    fun toPx(value: Double): Int {
        val screenWidth = AppEnvLite.getContext().resources.displayMetrics.widthPixels
        return Math.round(value * screenWidth / layoutWidth).toInt()
    }

    /** "true"/"1" and "false"/"0" (any case); anything else gives defaultValue. */
    fun parseBoolean(value: String?, defaultValue: Boolean): Boolean {
        return when (value?.trim()?.lowercase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> defaultValue
        }
    }

    /** An evaluated expression counts as true unless it is empty, "false", "0" or "null". */
    fun isTrue(value: String): Boolean {
        return when (value.trim().lowercase()) {
            "", "false", "0", "null" -> false
            else -> true
        }
    }
}
