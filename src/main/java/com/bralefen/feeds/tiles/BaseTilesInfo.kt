/*
 * Immutable data behind a tile, with every field defaulting to null and adParams kept private.
 */
package com.bralefen.feeds.tiles

import com.bralefen.bean.feed.BaseFeed

data class BaseTilesInfo (
    val url: String?=null,
    val target: String?=null,
    private val adParams:String?=null,
    val page: String?=null,
    val baseFeed: BaseFeed?=null
)
