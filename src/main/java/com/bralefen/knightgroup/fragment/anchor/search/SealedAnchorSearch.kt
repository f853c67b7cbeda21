package com.bralefen.knightgroup.fragment.anchor.search

/**
 * A row of the knight group's anchor search results.
 */
sealed class SealedAnchorSearch
