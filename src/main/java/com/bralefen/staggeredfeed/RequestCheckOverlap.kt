package com.bralefen.staggeredfeed

/**
 * A host (activity or page) that re-runs its overlap check when asked, e.g. after a page change.
 */
interface RequestCheckOverlap {
    fun requestCheckOverlap()
}
