/*
 * Builds a channel row in code inside the given container and refills it on each bind.
 * dispatchChannel and its Builder gather the optional click and show callbacks before the holder
 * is made; once it is built they cannot change. bind sets the title, hides an empty subtitle, and
 * replaces the cells with one 100dp cover-and-title cell for each DispatchFeed entry.
 */
package com.bralefen.feeds.dispatch

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.feeds.dispatch.recyclers.DispatchItem
import com.bralefen.utils.DisplayUtils
import com.engine.glide.GlideImageLoader

/**
 * A dispatch channel row: title, subtitle and a line of its lives. A click on a live reports it
 * with its index; each live bound is reported as shown.
 */
class DispatchChannelFeedViewHolder private constructor(
    container: ViewGroup,
    private val onItemClick: ((View, DispatchItem.DispatchFeed, Int) -> Unit)?,
    private val onItemShow: ((Int, DispatchItem) -> Unit)?
) {
    private val titleView = TextView(container.context)
    private val subtitleView = TextView(container.context)
    private val itemsView = LinearLayout(container.context)

    init {
        val column = LinearLayout(container.context)
        column.orientation = LinearLayout.VERTICAL
        titleView.textSize = 16f
        column.addView(titleView)
        column.addView(subtitleView)
        column.addView(itemsView)
        // The column is added when the holder is made, so each holder built on one container adds
        // another row.
        container.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bind(model: DispatchChannelModel) {
        titleView.text = model.title
        subtitleView.text = model.subtitle
        // Both a null and an empty subtitle remove the line, so no blank gap shows.
        subtitleView.visibility = if (model.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Cells from an earlier bind are removed first, so binding again does not add to them.
        itemsView.removeAllViews()
        // Converted once per bind and used for both width and height, so every cover is a square.
        val size = DisplayUtils.dpToPx(100f)
        // index is the entry's place in dispatchItems, counting entries that are not feeds, so
        // click and show give the same index for an entry.
        model.dispatchItems.forEachIndexed { index, item ->
            if (item is DispatchItem.DispatchFeed) {
                val cell = LinearLayout(itemsView.context)
                cell.orientation = LinearLayout.VERTICAL
                cell.gravity = Gravity.CENTER_HORIZONTAL
                val cover = ImageView(itemsView.context)
                cover.scaleType = ImageView.ScaleType.CENTER_CROP
                GlideImageLoader.getInstance().load(item.feed.image, cover)
                cell.addView(cover, LinearLayout.LayoutParams(size, size))
                val name = TextView(itemsView.context)
                name.text = item.feed.title
                cell.addView(name)
                // With no click callback set, a tap on a cell does nothing.
                cell.setOnClickListener { v -> onItemClick?.invoke(v, item, index) }
                itemsView.addView(cell)
            }
            // Runs for every entry, feed or not, each time bind is called, including rebinds of
            // the same model.
            onItemShow?.invoke(index, item)
        }
    }

    class Builder(private val container: ViewGroup) {
        private var onItemClick: ((View, DispatchItem.DispatchFeed, Int) -> Unit)? = null
        private var onItemShow: ((Int, DispatchItem) -> Unit)? = null

        fun onItemClick(onItemClick: (View, DispatchItem.DispatchFeed, Int) -> Unit) {
            this.onItemClick = onItemClick
        }

        fun onItemShow(onItemShow: (Int, DispatchItem) -> Unit) {
            this.onItemShow = onItemShow
        }

        /**
         * Callbacks set on the builder after build do not reach the holder it made.
         */
        fun build() = DispatchChannelFeedViewHolder(container, onItemClick, onItemShow)
    }
}

/**
 * Builds the dispatch channel row inside container, configured by the block.
 */
fun dispatchChannel(container: ViewGroup, configure: DispatchChannelFeedViewHolder.Builder.() -> Unit): DispatchChannelFeedViewHolder {
    val builder = DispatchChannelFeedViewHolder.Builder(container)
    builder.configure()
    return builder.build()
}
