package com.bralefen.lashou;

/**
 * Keeps the room's activity-icon ("subscript") state; the sync poller hands it each server time,
 * so the icons' countdowns run on the server clock.
 */
public class LashouSubscriptManager {
    private static final LashouSubscriptManager INSTANCE = new LashouSubscriptManager();

    private long serverTime;

    public static LashouSubscriptManager getInstance() {
        return INSTANCE;
    }

    /**
     * time: server time in seconds, as the sync endpoint reports it.
     */
    public synchronized void updateServerTime(long time) {
        serverTime = time;
    }

    /**
     * Forgets the room's state when the room is left.
     */
    public synchronized void clear() {
        serverTime = 0;
    }
}
