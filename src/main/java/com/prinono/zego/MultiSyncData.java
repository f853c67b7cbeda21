package com.prinono.zego;

import java.util.Collections;
import java.util.Map;

/**
 * One delivery of the sync poller: the server time and the values that changed, by key.
 */
public class MultiSyncData {
    private final long time;
    private final Map<String, SyncValue> values;

    public MultiSyncData(long time, Map<String, SyncValue> values) {
        this.time = time;
        this.values = values;
    }

    public long getTime() {
        return time;
    }

    /**
     * The changed value of the key, or null when the key did not change in this delivery.
     */
    public SyncValue get(String key) {
        return values.get(key);
    }

    public Map<String, SyncValue> getAll() {
        return Collections.unmodifiableMap(values);
    }
}
