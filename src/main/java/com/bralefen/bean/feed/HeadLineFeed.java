package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A headline post in a feed list.
 */
public class HeadLineFeed extends BaseFocusFeed {

    public HeadLineFeed() {
        this.type = TYPE_HEADLINE;
    }

    protected HeadLineFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static HeadLineFeed fromJSON(JSONObject data) {
        HeadLineFeed result = new HeadLineFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
    }
}
