package com.bralefen.proom;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What one batch of party-room sync data changed: the keys, the H5 data among them, and whether
 * the layout was rebuilt (type 1) or only the data changed (type 2).
 */
public class SyncChangedData {
    private final List<String> keys = new ArrayList<>();
    private final JSONObject h5Data = new JSONObject();
    private int type;

    public void addKey(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }
    }

    public List<String> getKeys() {
        return keys;
    }

    public void putH5Data(String key, JSONObject data) {
        try {
            h5Data.put(key, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean hasH5Data() {
        return h5Data.length() > 0;
    }

    public JSONObject getH5Data() {
        return h5Data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The link views follow the seats: a change of the users or of the link-mic data moves them. */
    public boolean needRefreshLink() {
        return keys.contains("p_user") || keys.contains("link_mic");
    }
}
