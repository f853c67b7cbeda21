package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A post shown as a web page in a feed list.
 */
public class WebDynamicFeed extends BaseFocusFeed {

    public WebDynamicFeed() {
        this.type = TYPE_WEB_DYNAMIC;
    }

    protected WebDynamicFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static WebDynamicFeed fromJSON(JSONObject data) {
        WebDynamicFeed result = new WebDynamicFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
    }
}
