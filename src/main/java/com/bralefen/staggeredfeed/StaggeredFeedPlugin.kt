/*
 * Declares the callbacks a feed page's list passes to its plugins: scrolling, adapter data
 * changes, layout completion, rows attaching and detaching, the start of display, and lives to
 * report. AbstractStaggeredFeedPlugin gives every callback an empty body, so a plugin overrides
 * only the hooks it uses. In the code shown here, PluginedAdapter calls the attach, detach and
 * reportLiveFeed hooks for each of its plugins.
 */
package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BaseFeed

/**
 * Hooks into a feed page's list: its scrolling, data changes, layouts and attached rows (display
 * reports, schedule syncs).
 */
interface StaggeredFeedPlugin {
    fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int)
    fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int)
    fun onChanged()
    fun onItemRangeChanged(positionStart: Int, itemCount: Int)
    /**
     * The payload form of the range-change hook; payload may be null.
     */
    fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?)
    fun onItemRangeInserted(positionStart: Int, itemCount: Int)
    fun onItemRangeRemoved(positionStart: Int, itemCount: Int)
    fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int)
    fun onLayoutCompleted(state: RecyclerView.State)
    /**
     * Takes the general ViewHolder type; PluginedAdapter passes its FeedViewHolder here, after the
     * adapter's own handling.
     */
    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)
    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)
    fun onStartDisplay()
    /**
     * Receives any BaseFeed, not only a LiveFeed; PluginedAdapter.onFeedShow forwards the feed a
     * row showed.
     */
    fun reportLiveFeed(liveFeed: BaseFeed)
}

/**
 * A plugin that ignores every hook; subclasses take the ones they need.
 */
abstract class AbstractStaggeredFeedPlugin : StaggeredFeedPlugin {
    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {}
    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}
    override fun onChanged() {}
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {}
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {}
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {}
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {}
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {}
    override fun onLayoutCompleted(state: RecyclerView.State) {}
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}
    override fun onStartDisplay() {}
    override fun reportLiveFeed(liveFeed: BaseFeed) {}
}
