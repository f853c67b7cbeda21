/*
 * Filled anchor slot; cid derives from the uid's hash, and copyWithIndex changes only its
 * position.
 */
package com.bralefen.knightgroup.fragment.anchor.top

data class TopAnchor(
    val index: Int,
    val avatar: String,
    val name: String,
    val uid: String,
) : SealedAnchor() {

    override val cid: Long
        get() = uid.hashCode().toLong()

    override fun copyWithIndex(index: Int): SealedAnchor =
        copy(index = index)
}
