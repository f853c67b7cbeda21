package com.bralefen.staggeredfeed

import android.view.View

/**
 * A page that moves the given floating view so the page's content does not hide it.
 */
interface CheckOverlap {
    fun checkOverlap(view: View)
}
