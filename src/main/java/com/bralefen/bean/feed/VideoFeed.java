package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A short video in a feed list.
 */
public class VideoFeed extends BaseFocusFeed {

    public VideoFeed() {
        this.type = TYPE_VIDEO;
    }

    protected VideoFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static VideoFeed fromJSON(JSONObject data) {
        VideoFeed result = new VideoFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
    }
}
