package com.bralefen.feeds;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * A feed row view that shows one post and can say which.
 */
public interface FocusFeedUpdateInterface {
    BaseFocusFeed getFeed();
}
