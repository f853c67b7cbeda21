package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A live room in a feed list.
 */
public class LiveFeed extends BaseFocusFeed {

    public LiveFeed() {
        this.type = TYPE_LIVE;
    }

    protected LiveFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * Reads what writeToParcel writes: the type first, then the rest.
     */
    public static final Creator<LiveFeed> CREATOR = new Creator<LiveFeed>() {
        @Override
        public LiveFeed createFromParcel(Parcel in) {
            return new LiveFeed(in, in.readInt());
        }

        @Override
        public LiveFeed[] newArray(int size) {
            return new LiveFeed[size];
        }
    };

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static LiveFeed fromJSON(JSONObject data) {
        LiveFeed result = new LiveFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    /**
     * The voice room the live is in, if any, and how it reached the list (traffic type).
     */
    public String publicroom;
    public String trace;

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
        publicroom = feed.has("publicroom") ? feed.optString("publicroom") : null;
        trace = feed.optString("trace");
    }
}
