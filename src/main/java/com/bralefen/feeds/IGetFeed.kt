package com.bralefen.feeds

import com.bralefen.bean.feed.BaseFeed

/** A list row that holds a feed: LinearFeedViewModel finds a row by its feed's base feed. */
interface IGetFeed {
    fun getFeed(): Feed?

    /** The feed that a row shows, standing on its base feed. */
    interface Feed {
        fun getBaseFeed(): BaseFeed?
    }
}
