package com.bralefen.staggeredfeed

import com.bralefen.feed.stagged.StaggeredActivityView

/**
 * An activity cell: its picture; a click reports the cell's position to the listener, read at
 * click time so a recycled holder reports where it is now.
 */
class StaggeredActivityViewHolder(private val view: StaggeredActivityView) : AbstractStaggeredViewHolder(view) {

    private var listener: StaggeredAdapterListener? = null

    init {
        view.setOnClickListener { v -> listener?.onActivityClick(v, adapterPosition) }
    }

    fun bind(item: ActivityItem, listener: StaggeredAdapterListener) {
        this.listener = listener
        view.setImage(item.image)
    }

    override fun release() {
        listener = null
    }
}
