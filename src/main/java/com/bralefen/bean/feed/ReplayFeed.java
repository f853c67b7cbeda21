package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A replay of a past live in a feed list.
 */
public class ReplayFeed extends BaseFocusFeed {
    /**
     * The replay's length in seconds.
     */
    public long duration;

    public ReplayFeed() {
        this.type = TYPE_REPLAY;
    }

    protected ReplayFeed(Parcel in, int type) {
        super(in, type);
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static ReplayFeed fromJSON(JSONObject data) {
        ReplayFeed result = new ReplayFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
        duration = feed.optLong("duration");
    }
}
