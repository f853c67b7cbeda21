/*
 * Binds one feed item into a grid cell built inside the given layout. Text and city styles come
 * from the show config, and cell clicks and not-like clicks go to a listener with the holder's
 * current adapter position.
 */
package com.bralefen.staggeredfeed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.NotLikeInterface
import com.bralefen.feeds.grid.feedGridView
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class StaggeredFeedViewHolder(
    container: ConstraintLayout
) : AbstractStaggeredViewHolder(container), NotLikeInterface {

    companion object {
        fun getLayoutResource(): Int {
            return layoutRes
        }

        private val layoutRes: Int = R.layout.item_staggered_feed
    }

    interface StaggeredFeedListener {
        fun onItemClick(view: View, pos: Int)
        fun onNotLikeClick(view: View, pos: Int)
    }

    /**
     * The click lambdas read listener and adapterPosition when a click happens, so they use
     * whatever listener the latest bind set; after release, clicks reach no one.
     */
    private val gridViewHolder: FeedGridViewHolder = feedGridView(container, false) {
        setOnClick { view ->
            listener?.onItemClick(view, adapterPosition)
        }
        setOnNotLikeClicked { view ->
            listener?.onNotLikeClick(view, adapterPosition)
        }
    }

    var feed: BaseFeedItem? = null
        private set

    override fun isNotLiked(): Boolean =
        gridViewHolder.isNotLiked()

    override fun onNotLiked() {
        gridViewHolder.onNotLiked()
    }

    var listener: StaggeredFeedListener? = null
        private set

    /**
     * The span size is fixed at 2, and payloads is passed through unchanged. feed is assigned only
     * after the grid has been bound.
     */
    fun bind(
        feed: BaseFeedItem,
        listener: StaggeredFeedListener,
        showConfig: ShowConfig,
        payloads: Boolean
    ) {
        this.listener = listener
        applyTextStyle(gridViewHolder.rightCornerTextView, showConfig)
        applyCityStyle(gridViewHolder.leftCornerTextAbove1View, showConfig)
        val gridViewModel =
            feed.buildFeedGridViewModel(showConfig = showConfig, spanSize = 2)
        gridViewHolder.bind(gridViewModel, payloads)
        this.feed = feed
    }

    override fun release() {
        // Drops the listener reference so that later clicks are ignored.
        listener = null
        gridViewHolder.onNotLiked()
    }
}
