/*
 * Requests the top-anchor list, keeps at most three entries and pads to exactly three slots
 * numbered 1 to 3. Each anchor becomes a TopAnchor and each missing one a PlaceHolder, while
 * failures pass through as a Left.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX
import com.bralefen.bean.AuchorBean

/**
 * Loads the signed-in user's favourite anchors as the three slots, numbered from 1, empty ones
 * as places.
 */
class KnightTopAnchorUseCase : UseCase<List<SealedAnchor>, Unit>() {

    private object Service : LiveServiceNetX<TopAnchorList, Params>(
        HttpConstant.KnightGroup.TOP_ANCHOR_LIST,
        fromJson = { TopAnchorList(TopAnchorListParser(it)) },
        TopAnchorList::class.java
    )

    private class TopAnchorList(val anchors: List<AuchorBean>?)

    override fun run(params: Unit, onResult: (Either<Failure, List<SealedAnchor>>) -> Unit) {
        Service.request(Params()) { result ->
            onResult(result.fold({ Either.Left(it) }, { list ->
                val anchors = list.anchors.orEmpty().take(SLOTS)
                // Example: a response with one anchor gives TopAnchor(1), PlaceHolder(2),
                // PlaceHolder(3); five anchors give only the first three; a null list gives three
                // PlaceHolders.
                Either.Right(List(SLOTS) { index ->
                    anchors.getOrNull(index)?.let {
                        // A null avatar or name becomes an empty string; the slot number is the
                        // list index plus one.
                        TopAnchor(index + 1, it.avatar.orEmpty(), it.getVerifiedName().orEmpty(), it.uid)
                    } ?: PlaceHolder(index + 1)
                })
            }))
        }
    }

    companion object {
        private const val SLOTS = 3

        /** The slots before anything is loaded: all empty. */
        fun preLoadAnchors(): List<SealedAnchor> = List(SLOTS) { PlaceHolder(it + 1) }
    }
}
