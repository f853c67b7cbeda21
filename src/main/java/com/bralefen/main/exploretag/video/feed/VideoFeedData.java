package com.bralefen.main.exploretag.video.feed;

import com.bralefen.bean.feed.BaseFeed;

import java.util.List;

/**
 * One page of a video feed: its items, the offset that opens the next page and whether there is
 * one.
 */
public class VideoFeedData {
    public List<BaseFeed> feeds;
    public String offset;
    public boolean more;
}
