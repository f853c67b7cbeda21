package com.bralefen.profile.watchhistory.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The rooms watched in this run of the app, the latest first (one entry per room, at most 100).
 */
public class WatchHistoryManager {

    /** One watched room. */
    public static class Record {
        public final String roomId;
        public final String uid;
        public final String title;
        public final long time;

        Record(String roomId, String uid, String title, long time) {
            this.roomId = roomId;
            this.uid = uid;
            this.title = title;
            this.time = time;
        }
    }

    private static final int MAX = 100;
    private static final WatchHistoryManager INSTANCE = new WatchHistoryManager();
    private final LinkedList<Record> records = new LinkedList<>();

    public static WatchHistoryManager getInstance() {
        return INSTANCE;
    }

    /** Room roomId of author uid was watched now; an older entry of the room goes. */
    public synchronized void add(String roomId, String uid, String title) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        Iterator<Record> it = records.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().roomId, roomId)) {
                it.remove();
            }
        }
        records.addFirst(new Record(roomId, uid, title, System.currentTimeMillis()));
        while (records.size() > MAX) {
            records.removeLast();
        }
    }

    public synchronized void clear() {
        records.clear();
    }
}
