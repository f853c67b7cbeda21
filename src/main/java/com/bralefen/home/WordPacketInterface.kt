package com.bralefen.home

import android.view.View
import android.widget.FrameLayout

/**
 * The world red packet on the home page: its view, whether it is shown, and whether packets are
 * flying in it now.
 */
interface WordPacketInterface {
    fun createWordPacketView(parent: FrameLayout, listener: VisibleChangeListener): View
    fun shouldShow(): Boolean
    fun onViewCreated(view: View)
    fun isShowing(view: View): Boolean
}
