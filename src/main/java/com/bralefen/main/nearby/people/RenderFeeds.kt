package com.bralefen.main.nearby.people

import com.bralefen.bean.feed.BaseFeed

/**
 * A moment shown on a person's row: the feed and which of its pictures was shown.
 */
class RenderFeeds(val feed: BaseFeed, val index: Int)
