package com.prinono.zego;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One key the sync poller asks for: the key name, the id it is scoped to (a room or user id), the
 * last version received and whether the server last said it exists.
 */
public class SyncKey {
    private final String key;
    private final String id;
    private long version;
    private boolean exists;

    public SyncKey(String key, String id, long version, boolean exists) {
        this.key = key;
        this.id = id;
        this.version = version;
        this.exists = exists;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    /**
     * The key as the sync request lists it: {"key", "id", "v"}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("id", id);
            json.put("v", version);
        } catch (JSONException e) {
            // put fails only for non-finite numbers, which a long never is
        }
        return json;
    }

    @Override
    public String toString() {
        return "SyncKey(key=" + key + ", id=" + id + ", v=" + version + ", exists=" + exists + ")";
    }
}
