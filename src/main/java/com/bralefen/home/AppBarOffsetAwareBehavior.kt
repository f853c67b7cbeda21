package com.bralefen.home

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/**
 * The home page's app bar behaviour: it tells each new offset (0 expanded, negative while it
 * scrolls away) to a listener.
 */
class AppBarOffsetAwareBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    AppBarLayout.Behavior(context, attrs) {

    interface OnSetTopAndBottomOffset {
        fun onSetTopAndBottomOffset(offset: Int)
    }

    private var listener: OnSetTopAndBottomOffset? = null

    fun setOnSetTopAndBottomOffset(listener: OnSetTopAndBottomOffset?) {
        this.listener = listener
    }

    fun getAppBarOffset(): Int = topAndBottomOffset

    fun currentOffset(): Int = topAndBottomOffset

    override fun setTopAndBottomOffset(offset: Int): Boolean {
        val changed = super.setTopAndBottomOffset(offset)
        if (changed) {
            listener?.onSetTopAndBottomOffset(offset)
        }
        return changed
    }
}
