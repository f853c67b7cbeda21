/*
 * A divider row with no data of its own, so building it from JSON or directly gives the same
 * object.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * A divider between parts of a feed list.
 */
public class DividerFeed extends BaseFeed {
    public DividerFeed() {
        this.type = TYPE_DIVIDER;
    }

    /**
     * The given type overrides whatever the base constructor read.
     */
    public DividerFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static DividerFeed fromJSON(JSONObject data) {
        return new DividerFeed();
    }
}
