/*
 * Live feed tile, inflated from tiles_item_live_feed by the default builder.
 */
package com.bralefen.feeds.tiles

data class TilesItemLiveFeed (private val bannerInfo:BaseTilesInfo) : TilesItem(bannerInfo)
