/*
 * RecyclerView row for an empty slot: create inflates the placeholder layout into a new holder,
 * and bind shows the slot's number.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.knightgroup.R

class PlaceHolderViewHolder(view: View) : SealedAnchorViewHolder(view) {

    private val indexText: TextView = view.findViewById(R.id.index_text)

    /**
     * Anything other than a PlaceHolder is ignored, leaving the text unchanged.
     */
    override fun bind(anchor: SealedAnchor) {
        (anchor as? PlaceHolder)?.let {
            indexText.text = it.index.toString()
        }
    }

    companion object {

        val layoutResId = R.layout.item_top_anchor_place_holder

        fun create(parent: ViewGroup): PlaceHolderViewHolder =
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
                .let { PlaceHolderViewHolder(it) }
    }
}
