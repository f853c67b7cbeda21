package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

/**
 * A row holder of the two-column feed. When the adapter recycles it, it unbinds and releases
 * what it holds (listeners, the bound item); holders override the steps they need.
 */
abstract class AbstractStaggeredViewHolder(view: View) : FeedViewHolder(view) {

    open fun onRecycled() {
        unbind()
        release()
    }

    open fun unbind() {
    }

    open fun release() {
    }
}
