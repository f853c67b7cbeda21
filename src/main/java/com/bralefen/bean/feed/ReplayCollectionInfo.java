/*
 * Marks a replay-collection slot in a feed list that carries only the base fields; fromJSON
 * ignores its input and returns a fresh instance.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A collection of replays in a feed list.
 */
public class ReplayCollectionInfo extends BaseFeed {
    public ReplayCollectionInfo() {
        this.type = TYPE_REPLAY_COLLECTION;
    }

    protected ReplayCollectionInfo(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static ReplayCollectionInfo fromJSON(JSONObject data) {
        return new ReplayCollectionInfo();
    }
}
