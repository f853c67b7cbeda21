/*
 * Hosts a dispatch channel inside a staggered grid cell: bind stores the channel feed and hands
 * its converted model to the inner holder, whose callbacks read that stored feed back. Clicks go
 * to Listener with the feed and index; a shown item reports the feed's live entry at that index,
 * if any, through onSubFeedShow.
 */
package com.bralefen.staggeredfeed

import android.view.View

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.DispatchChannelFeedViewHolder
import com.bralefen.feeds.dispatch.dispatchChannel
import com.bralefen.feeds.dispatch.recyclers.DispatchItem

class StaggeredDispatchFeedViewHolder(view: View, listener: Listener, onSubFeedShow: (LiveFeed) -> Unit) : AbstractStaggeredViewHolder(view) {
    private val dispatchHolder: DispatchChannelFeedViewHolder = dispatchChannel(view.findViewById(R.id.content_container)) {
        onItemClick { view: View, dispatchFeed: DispatchItem.DispatchFeed, index: Int ->
            feed?.let {
                listener.onFeedClick(view, it, index)
            }
        }
        onItemShow { index, _ ->
            feed?.let { channelFeed ->
                channelFeed.getLives(index)?.let(onSubFeedShow)
            }
        }
    }

    var feed: StaggeredDispatchChannelFeed? = null
        private set

    fun bind(dcf: StaggeredDispatchChannelFeed) {
        feed = dcf
        dispatchHolder.bind(dcf.toDispatchChannelModel())
    }

    interface Listener {
        fun onFeedClick(view: View, feed: StaggeredDispatchChannelFeed, index: Int)
    }

    override fun onRecycled() {
        //StaggeredAdapter触发回调，不需要处理
    }

    companion object {
        val layoutId = R.layout.item_staggered_dispatch_feed

    }
}
