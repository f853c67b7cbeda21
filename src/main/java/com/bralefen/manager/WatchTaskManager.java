package com.bralefen.manager;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Times the watch task of the open room: how long the user has watched it since start, with the
 * tags (sub tag, tjdot, click source) the watch is counted under.
 */
public class WatchTaskManager {
    private String relateId;
    private String subTag;
    private String tjdot;
    private String source;
    private long startedAt;
    private long watchedMillis;

    /** Starts timing room relateId (a running watch of another room is stopped first). */
    public void start(String relateId, String subTag, String tjdot, String source) {
        if (!TextUtils.equals(this.relateId, relateId)) {
            reset();
        }
        stop();
        this.relateId = relateId;
        this.subTag = subTag;
        this.tjdot = tjdot;
        this.source = source;
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Pauses the timing; the time watched so far is kept. */
    public void stop() {
        if (startedAt > 0) {
            watchedMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
        }
    }

    public void reset() {
        startedAt = 0;
        watchedMillis = 0;
        relateId = null;
        subTag = null;
        tjdot = null;
        source = null;
    }

}
