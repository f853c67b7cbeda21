/*
 * Image tile, inflated from tiles_item_image by the default builder.
 */
package com.bralefen.feeds.tiles

data class TilesItemImage(private val bannerInfo:BaseTilesInfo) : TilesItem(bannerInfo)
