package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A voice post in a feed list.
 */
public class VoiceFeed extends BaseFocusFeed {

    public VoiceFeed() {
        this.type = TYPE_VOICE;
    }

    protected VoiceFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static VoiceFeed fromJSON(JSONObject data) {
        VoiceFeed result = new VoiceFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
    }
}
