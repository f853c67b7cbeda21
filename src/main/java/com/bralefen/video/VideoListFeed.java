package com.bralefen.video;

import com.bralefen.bean.feed.BaseFeed;

import java.util.List;

/**
 * One page of the immersive video list: its items, the offset that opens the next page and whether
 * there is one.
 */
public class VideoListFeed {
    public List<BaseFeed> feeds;
    public String offset;
    public boolean more;
}
