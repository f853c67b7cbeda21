package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * A video chosen by id in a feed list.
 */
public class IDVideoFeed extends BaseFeed {
    public IDVideoFeed() {
        this.type = TYPE_ID_VIDEO;
    }

    public IDVideoFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static IDVideoFeed fromJSON(JSONObject data) {
        return new IDVideoFeed();
    }
}
