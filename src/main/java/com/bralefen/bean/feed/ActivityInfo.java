/*
 * A feed entry typed TYPE_ACTIVITY. fromJSON ignores its data and returns an empty entry, while
 * the parcel constructor takes its type from the caller.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * An activity entry in a feed list.
 */
public class ActivityInfo extends BaseFeed {
    public ActivityInfo() {
        this.type = TYPE_ACTIVITY;
    }

    protected ActivityInfo(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static ActivityInfo fromJSON(JSONObject data) {
        return new ActivityInfo();
    }
}
