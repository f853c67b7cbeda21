package com.bralefen.immerse

import android.view.View

/**
 * The height of the status bar the view is drawn under (0 when the system names none).
 */
fun View.topInset(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
