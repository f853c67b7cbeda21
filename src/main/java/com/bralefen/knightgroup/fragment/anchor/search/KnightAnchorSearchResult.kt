/*
 * One result page: the mapped anchors plus the private paging offset and more flag.
 */
package com.bralefen.knightgroup.fragment.anchor.search

data class KnightAnchorSearchResult(
    // 主播
    val anchors: List<SealedAnchorSearch>,
    // 偏移标记
    private val offset: String,
    private val more: Boolean
)
