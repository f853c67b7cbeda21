/*
 * Contract for a view manager that binds a presenter of type T, refreshes and exposes an optional
 * RecyclerView.
 */
package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView

 interface BaseViewManger<T:BasePresenter?> {

    fun refresh()
    fun bindPresenter(presenter: T)
    fun getRecyclerView(): RecyclerView?
}
