package com.bralefen.feeds.mvvm

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.LinearFeedListener

/**
 * What a tap on a post of one kind in a linear feed list does. The app registers it at its start
 * (configFeeds); until then the kind has none.
 */
open class LinearListenerFactory {
    private var factory: (() -> LinearFeedListener)? = null

    fun register(factory: () -> LinearFeedListener) {
        this.factory = factory
    }

    fun create(): LinearFeedListener? = factory?.invoke()
}

object LinearLiveListenerFactory : LinearListenerFactory()
object LinearReplayListenerFactory : LinearListenerFactory()
object LinearVideoListenerFactory : LinearListenerFactory()
object LinearImageListenerFactory : LinearListenerFactory()
object LinearWebListenerFactory : LinearListenerFactory()
object LinearDeleteListenerFactory : LinearListenerFactory()
object LinearVoteFactory : LinearListenerFactory()
object LinearTextFactory : LinearListenerFactory()
object LinearVoiceFactory : LinearListenerFactory()

/**
 * The tap listener for a post by its kind: a forward whose original is gone has the delete
 * listener, another forward that of its original's kind.
 */
fun linearFeedListenerOf(feed: BaseFocusFeed): LinearFeedListener? {
    if (feed.isForwardAndOriginDeleted) {
        return LinearDeleteListenerFactory.create()
    }
    val factory = when (feed.realFeed.type) {
        BaseFeed.TYPE_LIVE -> LinearLiveListenerFactory
        BaseFeed.TYPE_REPLAY -> LinearReplayListenerFactory
        BaseFeed.TYPE_VIDEO, BaseFeed.TYPE_ID_VIDEO -> LinearVideoListenerFactory
        BaseFeed.TYPE_IMAGE -> LinearImageListenerFactory
        BaseFeed.TYPE_WEB_DYNAMIC -> LinearWebListenerFactory
        BaseFeed.TYPE_VOTE -> LinearVoteFactory
        BaseFeed.TYPE_TEXT -> LinearTextFactory
        BaseFeed.TYPE_VOICE -> LinearVoiceFactory
        else -> return null
    }
    return factory.create()
}
