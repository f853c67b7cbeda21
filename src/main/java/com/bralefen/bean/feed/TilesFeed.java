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

    protected TilesFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static TilesFeed fromJSON(JSONObject data) {
        return new TilesFeed();
    }
}
