/*
 * Empty numbered slot in the anchor list; never pending, with its position as cid.
 */
package com.bralefen.knightgroup.fragment.anchor.top

data class PlaceHolder(
    val index: Int,
) : SealedAnchor() {

    override val isPending: Boolean = false

    override val cid: Long
        get() = index.toLong()

    override fun copyWithIndex(index: Int): SealedAnchor =
        copy(index = index)
}
