/*
 * Declares a way for callers to read the current app bar offset.
 */
package com.bralefen.staggeredfeed.sub.feed

interface AppBarOffsetAware {
    fun getAppBarOffset(): Int
}
