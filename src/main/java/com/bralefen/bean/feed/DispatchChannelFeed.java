/*
 * Holds a channel entry of a feed list. It is built either from a list item's "feed" object by
 * fromJSON or from a Parcel. writeToParcel appends name, title and subtitle after the base fields,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A channel entry in a feed list.
 */
public class DispatchChannelFeed extends BaseFeed {
    public DispatchChannelFeed() {
        this.type = TYPE_DISPATCH_CHANNEL;
    }

    protected DispatchChannelFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        this.name = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subtitle);
    }

    /**
     * The channel's name, and the title and subtitle its entry shows.
     */
    public String name;
    public String title;
    public String subtitle;

    public static DispatchChannelFeed fromJSON(JSONObject data) {
        DispatchChannelFeed result = new DispatchChannelFeed();
        JSONObject feed = data.optJSONObject("feed");
        // Without a "feed" object the three strings stay null rather than taking optString's
        // fallback.
        if (feed != null) {
            result.name = feed.optString("name");
            result.title = feed.optString("title");
            result.subtitle = feed.optString("subtitle");
        }
        return result;
    }
}
