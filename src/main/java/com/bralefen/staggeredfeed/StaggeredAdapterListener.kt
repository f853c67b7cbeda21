package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.main.explore.activity.ActivityView
import com.bralefen.main.home.bean.CardInfo

/**
 * What the rows of the two-column feed report: a click on a cell (onItemClick), its "not like",
 * an activity cell, a dispatch channel's live (onFeedClick), a banner card and an activity card.
 */
interface StaggeredAdapterListener : StaggeredFeedViewHolder.StaggeredFeedListener,
    StaggeredDispatchFeedViewHolder.Listener, ActivityView.Listener {
    override fun onFeedClick(view: View, feed: StaggeredDispatchChannelFeed, offset: Int)
    override fun onItemClick(view: View, offset: Int)
    override fun onNotLikeClick(view: View, offset: Int)
    fun onActivityClick(view: View, offset: Int)
    override fun onBannerClick(activityInfo: CardInfo?, location: Int)
    override fun onActivityCardClick(cardInfo: CardInfo?, location: Int, playCardInfo: CardInfo?, playCardLocation: Int)
}
