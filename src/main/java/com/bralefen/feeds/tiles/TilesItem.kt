/*
 * Sealed base of the two tile kinds, exposing the wrapped info fields read-only, without adParams.
 */
package com.bralefen.feeds.tiles

import com.bralefen.bean.feed.BaseFeed

sealed class TilesItem (private val bannerInfo: BaseTilesInfo) {
    val url: String? get() = bannerInfo.url
    val target: String? get() = bannerInfo.target
    val page: String? get() = bannerInfo.page
    val baseFeed: BaseFeed? get() = bannerInfo.baseFeed
}
