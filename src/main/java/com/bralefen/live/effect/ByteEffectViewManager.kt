package com.bralefen.live.effect

/**
 * Turns the beauty panel's values (0..100) into the intensities the byte effect engine takes
 * (0..1).
 */
class ByteEffectViewManager {
    companion object {
        /** The filter intensity for a panel value. */
        fun getFilter(value: Float): Float = toFilterIntensity(value)

        /** A filter value (0..100) as the engine's intensity, clamped to 0..1. */
        @JvmStatic
        fun toFilterIntensity(value: Float): Float = (value / 100f).coerceIn(0f, 1f)

        /** A beauty value (0..100) as the engine's strength, clamped to 0..1. */
        @JvmStatic
        fun convertBeautyValue(value: Float): Float = (value / 100f).coerceIn(0f, 1f)
    }
}
