package com.bralefen.redpacket.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The layer the world red packets fly across; each child is a packet in flight.
 */
class WorldRedpackageFlyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var visibleChangeListener: (() -> Unit)? = null

    fun setOnVisibleChangeListener(listener: () -> Unit) {
        visibleChangeListener = listener
    }

    fun countFlyingRedpackages(): Int = childCount

    /** Lands every packet at once. */
    fun stopFly() {
        for (i in 0 until childCount) {
            getChildAt(i).animate().cancel()
        }
        removeAllViews()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this) visibleChangeListener?.invoke()
    }
}
