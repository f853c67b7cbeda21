package com.bralefen.staggeredfeed

/**
 * A page told how far its floating anchor moved (0 when it is back in place).
 */
interface OnAnchorChanged {
    fun onAnchorChanged(position: Int)
}
