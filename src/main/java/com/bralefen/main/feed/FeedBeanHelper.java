package com.bralefen.main.feed;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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

    /**
     * Takes out of fresh the items already in loaded (the same relateid), so a page that overlaps
     * the one before adds only new rows; items without a relateid (titles) or allowed to repeat
     * stay.
     */
    public static void removeDuplicates(List<BaseFeed> loaded, List<BaseFeed> fresh) {
        Set<String> ids = new HashSet<>();
        for (BaseFeed feed : loaded) {
            if (feed.relateid != null) {
                ids.add(feed.relateid);
            }
        }
        Iterator<BaseFeed> it = fresh.iterator();
        while (it.hasNext()) {
            BaseFeed feed = it.next();
            if (feed.relateid != null && !feed.allow_relateid_duplicate && ids.contains(feed.relateid)) {
                it.remove();
            }
        }
    }
}
