package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX

/**
 * 骑士团-主播搜索的服务
 */
object KnightAnchorSearchService : LiveServiceNetX<KnightAnchorSearchInfo, KnightAnchorSearchParams>(
    HttpConstant.SEARCH.SearchUser,
    fromJson = { KnightAnchorSearchInfo.fromJSON(it) },
    KnightAnchorSearchInfo::class.java,
    method = 1
)
