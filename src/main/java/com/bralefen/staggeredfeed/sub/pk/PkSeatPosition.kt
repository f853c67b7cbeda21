package com.bralefen.staggeredfeed.sub.pk

/**
 * Where the clicked PK card sits in its row: the row and the side.
 */
data class PkSeatPosition(val row: Int, val left: Boolean)
