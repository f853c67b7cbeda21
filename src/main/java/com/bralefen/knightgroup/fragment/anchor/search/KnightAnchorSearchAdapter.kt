/*
 * Feeds anchor search items to a RecyclerView and binds each one to an AnchorViewHolder, which
 * forwards add-button taps to the listener. setAnchors replaces the whole list and redraws every
 * row.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class KnightAnchorSearchAdapter(private val listener: Listener): RecyclerView.Adapter<SealedAnchorViewHolder>() {
    /**
     * Adds no members, so callers implement only onAnchorClick.
     */
    interface Listener: AnchorViewHolder.Listener
    private var anchors: List<SealedAnchorSearch> = listOf()

    override fun getItemCount(): Int {
        return anchors.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = anchors[position]
        // This when has no else branch, so it compiles only while AnchorSearch is the sole
        // subtype. A new subtype needs a branch here and in onCreateViewHolder.
        return when(item) {
            is AnchorSearch -> 1
        }
    }

    override fun onBindViewHolder(holder: SealedAnchorViewHolder, position: Int) {
        holder.bind(anchors[position])
    }

    fun setAnchors(anchors: List<SealedAnchorSearch>) {
        this.anchors = anchors
        // Every row is rebound, and an empty list clears the view.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SealedAnchorViewHolder {
        return when(viewType) {
            1 -> AnchorViewHolder.create(parent, listener)
            else -> AnchorViewHolder.create(parent, listener)
        }
    }
}
