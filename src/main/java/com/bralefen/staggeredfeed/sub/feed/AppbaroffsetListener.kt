/*
 * Declares a callback that receives each new app bar offset value.
 */
package com.bralefen.staggeredfeed.sub.feed

interface AppbaroffsetListener {
    fun onAppBarOffsetChanged(offset: Int)
}
