package com.prinono.zego;

import java.util.HashMap;
import java.util.Map;

/**
 * Which room (relate id) each author was last watched in, for the rooms opened since the live
 * room started.
 */
public class WatchAuthorInfoCache {
    private static final WatchAuthorInfoCache INSTANCE = new WatchAuthorInfoCache();
    private final Map<String, String> rooms = new HashMap<>();

    public static WatchAuthorInfoCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String uid, String relateId) {
        if (uid != null) {
            rooms.put(uid, relateId);
        }
    }

    public synchronized String get(String uid) {
        return rooms.get(uid);
    }

    public synchronized void clear() {
        rooms.clear();
    }
}
