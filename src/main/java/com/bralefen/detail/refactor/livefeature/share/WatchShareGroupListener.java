package com.bralefen.detail.refactor.livefeature.share;

import com.bralefen.bean.feed.LiveFeed;

/**
 * What the room's share panel asks of the room.
 */
public interface WatchShareGroupListener {
    void onScreenshotClick();

    boolean isLandscape();

    LiveFeed getLiveFeed();
}
