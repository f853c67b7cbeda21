/*
 * Feeds a RecyclerView with top anchors and placeholders, mapping each item to view type 1 or 2
 * and a matching holder. Stable ids taken from each item's cid let RecyclerView match rows across
 * setAnchors, which swaps the whole list and redraws it.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class KnightTopAnchorAdapter(
        private val listener: AnchorViewHolder.Listener
) : RecyclerView.Adapter<SealedAnchorViewHolder>() {
    private var anchors: List<SealedAnchor> = emptyList()

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = anchors.size

    override fun getItemId(position: Int): Long {
        // An out-of-range position falls back to the position itself as id.
        return if (position < 0 || position >= anchors.size) {
            position.toLong()
        } else {
            anchors[position].cid
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This when needs no else because TopAnchor and PlaceHolder cover every SealedAnchor
        // subtype; adding a subtype requires a new branch here.
        return when (anchors[position]) {
            is TopAnchor -> {
                1
            }
            is PlaceHolder -> {
                2
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SealedAnchorViewHolder = when (viewType) {
        1 -> {
            AnchorViewHolder.create(parent, listener)
        }
        2 -> {
            PlaceHolderViewHolder.create(parent)
        }
        else -> {
            // Unknown view types fall back to a placeholder row.
            PlaceHolderViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: SealedAnchorViewHolder, position: Int) {
        holder.bind(anchors[position])
    }

    fun setAnchors(anchors: List<SealedAnchor>) {
        // The list is kept as given, not copied.
        this.anchors = anchors
        notifyDataSetChanged()
    }
}
