package com.bralefen.immerse

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * For a view drawn under the system bars: the top inset is added to the top margin it was laid out
 * with, the bottom inset to its bottom margin.
 */
class MarginWindowInsets : OnApplyWindowInsetsListener {
    private var baseTop = -1
    private var baseBottom = -1

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val params = v.layoutParams as? ViewGroup.MarginLayoutParams ?: return insets
        if (baseTop < 0) {
            baseTop = params.topMargin
            baseBottom = params.bottomMargin
        }
        params.topMargin = baseTop + insets.systemWindowInsetTop
        params.bottomMargin = baseBottom + insets.systemWindowInsetBottom
        v.layoutParams = params
        return insets
    }
}

/**
 * Puts a MarginWindowInsets on the view and returns it.
 */
fun marginInsets(view: View): OnApplyWindowInsetsListener {
    val listener = MarginWindowInsets()
    ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    return listener
}
