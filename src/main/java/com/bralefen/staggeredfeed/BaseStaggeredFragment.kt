/*
 * Contract for a staggered-feed screen that refreshes, exposes an optional RecyclerView and
 * reports a count.
 */
package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView

 interface BaseStaggeredFragment {

    fun refresh()
    fun getRecyclerView(): RecyclerView?
    val count: Int
}
