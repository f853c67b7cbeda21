package com.bralefen.home

/**
 * Told when a floating view of the home page shows or hides.
 */
interface VisibleChangeListener {
    fun onVisibleChanged()
}
