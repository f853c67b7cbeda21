/*
 * A banner row in a feed list with no data of its own; the type it gets is what sets it apart.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * An activity banner in a feed list.
 */
public class ActivityBannerFeed extends BaseFeed {
    public ActivityBannerFeed() {
        this.type = TYPE_ACTIVITY_BANNER;
    }

    /**
     * The given type is assigned after the base fields are read, so it replaces any type set
     * there.
     */
    public ActivityBannerFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    /**
     * The JSON is not read; each call returns a new bare banner row.
     */
    public static ActivityBannerFeed fromJSON(JSONObject data) {
        return new ActivityBannerFeed();
    }
}
