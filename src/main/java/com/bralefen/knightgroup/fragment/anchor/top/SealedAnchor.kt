package com.bralefen.knightgroup.fragment.anchor.top

/**
 * One of the three favourite-anchor slots: an anchor or an empty place.
 */
sealed class SealedAnchor {
    /** The row's stable id in the list. */
    abstract val cid: Long

    /** Whether the slot holds an anchor the user can move; empty places can't be. */
    open val isPending: Boolean = true

    abstract fun copyWithIndex(index: Int): SealedAnchor
}
