/*
 * Shows one ranked anchor row: its index, an avatar loaded through Fresco, and a name. Clicks on
 * the avatar or name report onItemClick, and clicks on the info view report onDetailClick, both
 * using the anchor stored by the latest bind, so clicks before any bind do nothing. create
 * inflates the row layout and attaches the listener.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.knightgroup.R

class AnchorViewHolder(view: View) : SealedAnchorViewHolder(view) {
    private val indexText: TextView = view.findViewById(R.id.index_text)
    private val avatar: SimpleDraweeView = view.findViewById(R.id.avatar)
    private val nameText: TextView = view.findViewById(R.id.name_text)
    private val infoView: View = view.findViewById(R.id.info_view)
    /**
     * Set by bind and read at click time by the click handlers.
     */
    var anchor: TopAnchor? = null
    /**
     * Reads listener only when clicked, so declaring it before listener is harmless.
     */
    private val clickListener = View.OnClickListener { v ->
        anchor?.let {
            listener?.onItemClick(v, it)
        }
    }

    var listener: Listener? = null

    init {
        avatar.setOnClickListener(clickListener)
        nameText.setOnClickListener(clickListener)
        infoView.setOnClickListener {
            anchor?.let { anchor ->
                listener?.onDetailClick(anchor)
            }
        }
    }

    override fun bind(anchor: SealedAnchor) {
        // Non-TopAnchor items leave the stored anchor and the views as they were.
        if (anchor !is TopAnchor) {
            return
        }
        this.anchor = anchor
        indexText.text = anchor.index.toString()
        FrescoImageLoader.getInstance().loadImage(avatar, anchor.avatar, "knight_group")
        nameText.text = anchor.name
    }

    interface Listener {
        fun onItemClick(view: View, anchor: TopAnchor)
        fun onDetailClick(anchor: TopAnchor)
    }

    companion object {
        val layoutId: Int = R.layout.item_knight_top_anchor

        fun create(
                parent: ViewGroup,
                listener: Listener
        ): AnchorViewHolder {
            // attachToRoot is false because RecyclerView adds the view itself.
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return AnchorViewHolder(view).apply {
                this.listener = listener
            }
        }
    }
}
