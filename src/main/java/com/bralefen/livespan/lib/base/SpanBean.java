package com.bralefen.livespan.lib.base;

import android.util.SparseArray;

/**
 * The pieces a chat line is drawn from, by kind (e.g. 66: the sender, 67: the sender's knight
 * badge). A later piece of one kind replaces the earlier.
 */
public class SpanBean {
    private final SparseArray<Object> data = new SparseArray<>();

    public void setData(int kind, Object value) {
        if (value == null) {
            data.remove(kind);
        } else {
            data.put(kind, value);
        }
    }

    public Object getData(int kind) {
        return data.get(kind);
    }

    public boolean has(int kind) {
        return data.indexOfKey(kind) >= 0;
    }

    public int size() {
        return data.size();
    }
}
