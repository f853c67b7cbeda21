/*
 * Holds one tile of a feed list, its picture and click target. fromJSON builds it from a list
 * item's "feed" object, or the Parcel constructor rebuilds it from a Parcel.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A row of tiles in a feed list.
 */
public class TilesFeed extends BaseFeed {
    public TilesFeed() {
        this.type = TYPE_TILES;
    }

    /**
     * The type is given by the caller; image and url are read after the base fields, in the order
     * writeToParcel writes them.
     */
    protected TilesFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        this.image = in.readString();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image);
        dest.writeString(url);
    }

    /**
     * The tile's picture and the page a click opens.
     */
    public String image;
    public String url;

    public static TilesFeed fromJSON(JSONObject data) {
        TilesFeed result = new TilesFeed();
        JSONObject feed = data.optJSONObject("feed");
        if (feed != null) {
            result.image = feed.optString("image");
            result.url = feed.optString("url");
        }
        return result;
    }
}
