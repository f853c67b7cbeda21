package com.bralefen.live;

import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lists of rooms a live room can page through (swipe to the next room): each list a page
 * showed, kept under its key (a row's or a feed's name).
 */
public class WatchesPagerManager {
    private static final WatchesPagerManager INSTANCE = new WatchesPagerManager();

    private final Map<String, List<? extends BaseFeed>> feeds = new HashMap<>();

    public static WatchesPagerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the list under the key, replacing what was there.
     */
    public synchronized void setFeeds(String key, List<? extends BaseFeed> list) {
        if (list == null) {
            feeds.remove(key);
        } else {
            feeds.put(key, new ArrayList<>(list));
        }
    }

    /**
     * Adds the list at the end of the one kept under the key (a further page of it).
     */
    public synchronized void addFeeds(String key, List<? extends BaseFeed> list) {
        if (list == null) {
            return;
        }
        List<BaseFeed> joined = new ArrayList<>();
        List<? extends BaseFeed> kept = feeds.get(key);
        if (kept != null) {
            joined.addAll(kept);
        }
        joined.addAll(list);
        feeds.put(key, joined);
    }

    /**
     * The live rooms of the list kept under the key, in order; empty when there is none.
     */
    public synchronized List<LiveFeed> getFeedList(String key) {
        List<LiveFeed> rooms = new ArrayList<>();
        List<? extends BaseFeed> list = feeds.get(key);
        if (list != null) {
            for (BaseFeed feed : list) {
                if (feed instanceof LiveFeed) {
                    rooms.add((LiveFeed) feed);
                }
            }
        }
        return rooms;
    }

    /**
     * The room's index among the live rooms kept under the key (where a room opened from that
     * list starts paging), or -1 when it isn't there.
     */
    public synchronized int indexOf(String key, String relateId) {
        List<LiveFeed> rooms = getFeedList(key);
        for (int i = 0; i < rooms.size(); i++) {
            if (TextUtils.equals(rooms.get(i).relateid, relateId)) {
                return i;
            }
        }
        return -1;
    }
}
