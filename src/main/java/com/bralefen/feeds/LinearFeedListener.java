package com.bralefen.feeds;

import android.view.View;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * Told when a post of a feed list is tapped.
 */
public interface LinearFeedListener {
    void onFeedClick(BaseFocusFeed feed, View view, int position);
}
