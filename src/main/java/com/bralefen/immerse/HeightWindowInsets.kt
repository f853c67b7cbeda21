package com.bralefen.immerse

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * For a bar drawn under the status bar: the view it listens on gets height plus the top inset as
 * its height; the optional second view gets the top inset as its top padding.
 */
class HeightWindowInsets @JvmOverloads constructor(
    private val height: Int,
    private val insetView: View? = null
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.systemWindowInsetTop
        val params = v.layoutParams
        if (params != null && params.height != height + top) {
            params.height = height + top
            v.layoutParams = params
        }
        insetView?.let { it.setPadding(it.paddingLeft, top, it.paddingRight, it.paddingBottom) }
        return insets
    }
}
