/*
 * A feed entry typed TYPE_HOT_ACTIVITY. fromJSON ignores its data and returns an empty entry,
 * while the parcel constructor takes its type from the caller.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A hot activity banner in a feed list.
 */
public class BannerInfo extends BaseFeed {
    public BannerInfo() {
        this.type = TYPE_HOT_ACTIVITY;
    }

    protected BannerInfo(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static BannerInfo fromJSON(JSONObject data) {
        return new BannerInfo();
    }
}
