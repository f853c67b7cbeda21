package com.bralefen.main.feed;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads feed items from server answers.
 */
public class FeedBeanHelper {
    /**
     * The live rooms of the array, in order; items of other kinds or unreadable ones are left out.
     */
    public static List<LiveFeed> parseLiveFeeds(JSONArray array) {
        List<LiveFeed> feeds = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            BaseFeed feed = BaseFeed.fromJSON(array.optJSONObject(i));
            if (feed instanceof LiveFeed) {
                feeds.add((LiveFeed) feed);
            }
        }
        return feeds;
    }
}
