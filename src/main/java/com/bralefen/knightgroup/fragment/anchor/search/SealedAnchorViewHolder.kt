/*
 * Shared base for search-list view holders, each binding one SealedAnchorSearch item.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class SealedAnchorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(anchor: SealedAnchorSearch)
}
