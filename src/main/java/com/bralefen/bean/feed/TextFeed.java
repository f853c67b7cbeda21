package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A text post in a feed list.
 */
public class TextFeed extends BaseFocusFeed {

    public TextFeed() {
        this.type = TYPE_TEXT;
    }

    protected TextFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static TextFeed fromJSON(JSONObject data) {
        TextFeed result = new TextFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
    }
}
