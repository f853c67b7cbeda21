package com.bralefen.hot.tangram

/**
 * One page of the Tangram recommend list: cursor (empty for the first page), the category and
 * its banner group.
 */
data class GetTangramHotParams(val cursor: String, val categoryName: String, val bannerName: String)
