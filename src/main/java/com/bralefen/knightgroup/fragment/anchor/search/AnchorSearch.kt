/*
 * One search result row: avatar, name, uid, and whether the anchor is already in the top list.
 */
package com.bralefen.knightgroup.fragment.anchor.search

data class AnchorSearch(
    val avatar: String,
    val name: String,
    val isTopAnchor: Boolean,
    val uid: String
): SealedAnchorSearch()
