/*
 * Runs the anchor search through KnightAnchorSearchService and converts its Either result before
 * passing it to onResult. On success, the users list is turned into search items with
 * toAnchorSearch, and a null list becomes an empty one. The items are then packed with offset and
 * more into KnightAnchorSearchResult. A failure passes through map unchanged.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.bean.AuchorBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

/**
 * 搜索主播的用例
 */
class KnightAnchorSearchUseCase : UseCase<KnightAnchorSearchResult, KnightAnchorSearchParams>() {

    override fun run(
        params: KnightAnchorSearchParams,
        onResult: (Either<Failure, KnightAnchorSearchResult>) -> Unit
    ) {
        KnightAnchorSearchService.request(params) { result ->
            val searchResult: Either<Failure, KnightAnchorSearchResult> =
                result.map { info: KnightAnchorSearchInfo ->
                    val anchors: List<SealedAnchorSearch> =
                        if (info.users != null) {
                            info.users.map { auchorBean: AuchorBean -> auchorBean.toAnchorSearch() }
                        } else {
                            emptyList()
                        }
                    val offset = info.offset
                    val more = info.more
                    KnightAnchorSearchResult(anchors, offset, more)
                }
            onResult(searchResult)
        }
    }
}

/**
 * AuchorBean >> AnchorSearch
 */
fun AuchorBean.toAnchorSearch(): AnchorSearch {
    // The display name comes from getVerifiedName rather than a raw field. The boolean argument is
    // always false for a fresh search item.
    return AnchorSearch(this.avatar, this.getVerifiedName(), false, this.uid)
}
