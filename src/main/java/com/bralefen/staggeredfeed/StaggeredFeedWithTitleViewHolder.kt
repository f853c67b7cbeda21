/*
 * Binds a titled feed card inside a staggered grid and routes its clicks. The grid cell is built
 * once at construction with ItemClickAction and NotLikeClickAction. These read this holder's
 * listener and adapter position only when tapped, so taps before bind or after release reach no
 * one.
 */
package com.bralefen.staggeredfeed

import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.GlobalFunctionsLite
import com.bralefen.feeds.grid.FeedGridViewHolderWithTitle
import com.bralefen.feeds.grid.feedGridWithTitle
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder.StaggeredFeedListener
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class StaggeredFeedWithTitleViewHolder(private val container: ConstraintLayout) : AbstractStaggeredViewHolder(container) {

    private var feed: BaseFeedItem? = null
    private var listener: StaggeredFeedListener? = null

    /**
     * Built during property initialization, before the init block runs, so init can already style
     * its corner text.
     */
    private val gridViewHolder: FeedGridViewHolderWithTitle = container.feedGridWithTitle {
        setConfigure {
            setOnNotLikeClicked(NotLikeClickAction(this@StaggeredFeedWithTitleViewHolder))
            setOnClick(ItemClickAction(this@StaggeredFeedWithTitleViewHolder))
        }
    }

    companion object {
        val layoutId = R.layout.n
    }

    init {
        gridViewHolder.gridHolder.rightCornerTextView.apply {
            typeface = GlobalFunctionsLite.getTypeface()
            // The text size comes from an integer resource and is applied in sp units.
            val size = resources.getInteger(R.integer.a).toFloat()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        }
    }

    override fun release() {
        listener = null
    }

    fun getFeed(): BaseFeedItem?  {
        return feed
    }

    fun getListener(): StaggeredFeedListener?  {
        return listener
    }

    fun bind(feed: BaseFeedItem, listener: StaggeredFeedListener, showConfig: ShowConfig) {
        this.listener = listener
        applyCityStyle(gridViewHolder.gridHolder.leftCornerTextAbove1View, showConfig)

        // The model is built with spanSize 2 and the same show config used for the city style
        // above.
        val model = feed.buildFeedGridViewModel(true, showConfig = showConfig, spanSize = 2)
        gridViewHolder.bindTitle(model, feed.title)

        // The feed is stored only after binding finishes, so getFeed still returns the previous
        // item if building the model throws.
        this.feed = feed
    }
}
