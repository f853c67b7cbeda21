/*
 * Shows one anchor search result and reports taps on its add button. Each holder inflates its row,
 * keeps the avatar, name and button views, and remembers the last bound anchor. The single click
 * handler can then pass that anchor and the tapped view to the listener.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.knightgroup.R

class AnchorViewHolder(view: View, val listener: Listener): SealedAnchorViewHolder(view) {
    companion object {
        val layoutId = R.layout.item_knight_anchor_search
        fun create(parent: ViewGroup, listener: Listener): AnchorViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return AnchorViewHolder(view, listener)
        }
        /**
         * Taps before any bind are ignored, since currentAnchor starts null.
         */
        private fun handleClick(holder: AnchorViewHolder, view: View) {
            val anchor = holder.currentAnchor
            if (anchor != null) {
                holder.listener.onAnchorClick(view, anchor)
            }
        }
    }
    interface Listener {
        fun onAnchorClick(view: View, anchor: AnchorSearch)
    }
    /**
     * Overwritten on each bind, so after recycling a tap reports the row's current item, not the
     * first one shown.
     */
    private var currentAnchor: AnchorSearch? = null
    val avatarView = view.findViewById(R.id.avatar) as SimpleDraweeView
    val nameView = view.findViewById(R.id.name_text) as TextView
    val actionView = view.findViewById(R.id.add_button) as TextView

    init {
        // Installed once per holder rather than on each bind; the handler reads currentAnchor at
        // tap time.
        actionView.setOnClickListener {
            handleClick(this, it)
        }
    }

    override fun bind(value: SealedAnchorSearch) {
        // A value of any other type leaves the views and currentAnchor unchanged.
        val anchor = if (value is AnchorSearch) value else null
        if (anchor != null) {
            this.currentAnchor = anchor
            FrescoImageLoader.getInstance().loadImage(avatarView, anchor.avatar, "knight_group")
            this.nameView.setText(anchor.name)
            val actionView = this.actionView
            // Anchors already in the top list cannot be added again
            if (anchor.isTopAnchor == true) {
                // A disabled button does not fire its click listener, so handleClick runs only for
                // anchors not yet in the top list.
                actionView.setEnabled(false)
                actionView.setText("已添加")
            } else {
                actionView.setEnabled(true)
                actionView.setText("添加")
            }
        }
    }
}
