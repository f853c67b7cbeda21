package com.bralefen.childmode

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kailin.yohoo.R

/**
 * Covers a page while child mode is on: a plain sheet that takes the touches and says the page
 * is closed in child mode.
 */
class ChildModePageView(context: Context?) : FrameLayout(context!!) {
    private val tipView = TextView(context)

    init {
        setBackgroundColor(Color.WHITE)
        isClickable = true
        tipView.gravity = Gravity.CENTER
        tipView.setTextColor(Color.GRAY)
        addView(tipView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Fills its parent and shows the default tip.
     */
    fun setup() {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setTip(context.getString(R.string.mo))
    }

    fun setTip(tip: String?) {
        tipView.text = tip
    }
}
