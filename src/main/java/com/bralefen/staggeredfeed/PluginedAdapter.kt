package com.bralefen.staggeredfeed

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * A feed list adapter whose plugins (StaggeredFeedPlugin) are told of the rows that come onto and
 * leave the screen and of the lives they show. hasMore and hasError hold the state of the last
 * page the subclass was given.
 */
abstract class PluginedAdapter<H, F>(loadingListener: AdapterLoadingView.Listener, context: Context) :
    RecyclerListViewWrapper.RefreshAdapter<H, F>(loadingListener, context) {

    var hasMore = false
    var hasError = false

    private var plugins: List<StaggeredFeedPlugin> = emptyList()

    fun updatePlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    /**
     * A row showed a live (e.g. a dispatch channel's); the plugins report it.
     */
    fun onFeedShow(feed: BaseFeed) {
        plugins.forEach { it.reportLiveFeed(feed) }
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        plugins.forEach { it.onViewAttachedToWindow(holder) }
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        plugins.forEach { it.onViewDetachedFromWindow(holder) }
    }
}
