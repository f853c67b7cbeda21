/*
 * Common base for anchor list rows; each subclass renders one SealedAnchor through bind.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class SealedAnchorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(anchor: SealedAnchor)
}
