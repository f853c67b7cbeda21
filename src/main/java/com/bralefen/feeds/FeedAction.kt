package com.bralefen.feeds

import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.DefaultBannerViewBuilder
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.tiles.DefaultTilesViewBuilder
import com.bralefen.feeds.tiles.TilesViewHolder

/**
 * The app-wide handlers of the feed views, set once (configFeeds): banner clicks, tile clicks and
 * the grid cells' defaults (cover update, whether "not like" may show).
 */
object FeedAction {
    fun banner(configure: BannerViewHolder.AbstractBuilder.() -> Unit) {
        DefaultBannerViewBuilder.configure()
    }

    fun tilesView(configure: TilesViewHolder.AbstractBuilder.() -> Unit) {
        DefaultTilesViewBuilder.configure()
    }

    fun feedGridView(configure: FeedGridViewHolder.AbstractBuilder.() -> Unit) {
        FeedGridViewHolder.DefaultBuilder.configure()
    }
}

fun feedAction(configure: FeedAction.() -> Unit) {
    FeedAction.configure()
}
