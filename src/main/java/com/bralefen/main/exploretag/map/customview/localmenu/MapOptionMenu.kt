package com.bralefen.main.exploretag.map.customview.localmenu

import android.widget.PopupWindow
import java.lang.ref.WeakReference

/**
 * The option menu of the city map; the home page closes it when it leaves.
 */
object MapOptionMenu {
    private var showing: WeakReference<PopupWindow>? = null

    /** The menu now on screen. */
    @JvmStatic
    fun onShow(popup: PopupWindow) {
        showing = WeakReference(popup)
    }

    @JvmStatic
    fun dismiss() {
        showing?.get()?.takeIf { it.isShowing }?.dismiss()
        showing = null
    }
}
