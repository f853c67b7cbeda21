package com.bralefen.detail;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long a room takes to start playing after it was opened from a list: the list records
 * the room it opens, the live room reports when the stream started, and the time in between is
 * logged.
 */
public class WatchEventHelper {
    private static final String TAG = "WatchEventHelper";
    private static final WatchEventHelper INSTANCE = new WatchEventHelper();

    private final Map<String, Long> openedAt = new HashMap<>();

    public static WatchEventHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A room was opened from a list.
     */
    public synchronized void recordWatch(BaseFeed feed) {
        if (feed != null && !TextUtils.isEmpty(feed.relateid)) {
            openedAt.put(feed.relateid, SystemClock.elapsedRealtime());
        }
    }

    /**
     * The stream of startedId began playing while currentId is the room shown; only a start of the
     * room shown counts, once.
     */
    public synchronized void onPlayStart(String currentId, String startedId) {
        if (!TextUtils.equals(currentId, startedId)) {
            return;
        }
        Long opened = openedAt.remove(currentId);
        if (opened != null) {
            LivingLog.info(TAG, "room " + currentId + " played " + (SystemClock.elapsedRealtime() - opened) + " ms after it was opened");
        }
    }

    /**
     * The room was left: rooms opened earlier are no longer timed.
     */
    public synchronized void clear() {
        openedAt.clear();
    }
}
