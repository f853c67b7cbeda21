/*
 * Builds the search request parameters: the keyword is always sent, and the offset only when it is
 * neither null nor empty.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.kotlin.Params

/**
 * 骑士团-主播搜索参数
 */
data class KnightAnchorSearchParams(
    private val keyword: String,
    private val offset: String?
) : Params() {

    init {
        // 关键字
        params.put("keyword", keyword)
        // 分页
        if (!offset.isNullOrEmpty()) {
            params.put("offset", offset)
        }
    }
}
