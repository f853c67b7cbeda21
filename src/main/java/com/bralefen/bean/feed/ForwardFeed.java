package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A forward of another post; origin is the forwarded post ("feed".origin), origin_status tells whether it was deleted.
 */
public class ForwardFeed extends BaseFocusFeed {
    public BaseFocusFeed origin;
    public int origin_status = ORIGIN_STATUS_NORMAL;

    public boolean isOriginDeleted() {
        return origin_status == ORIGIN_STATUS_DELETE;
    }

    public ForwardFeed() {
        this.type = TYPE_FORWARD;
    }

    protected ForwardFeed(Parcel in, int type) {
        super(in, type);
        this.origin = in.readParcelable(BaseFocusFeed.class.getClassLoader());
        this.origin_status = in.readInt();
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static ForwardFeed fromJSON(JSONObject data) {
        ForwardFeed result = new ForwardFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
        origin = parseBaseFocusFeed(feed.optJSONObject("origin"));
        origin_status = feed.optInt("origin_status", ORIGIN_STATUS_NORMAL);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.origin, flags);
        dest.writeInt(this.origin_status);
    }
}
