package com.bralefen.video.widget;

import android.view.View;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * A screen that holds the voice player for the feed lists it shows.
 */
public interface FeedActivityListener {
    /** Plays the voice of feed; sn is the list's view that asked. */
    void playVoice(BaseFocusFeed feed, View sn);

    void stopVoice(BaseFocusFeed feed);
}
