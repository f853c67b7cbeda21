/*
 * Builds a grid of tile columns from a "tiles" array, each column a TilesInnerFeeds holding feeds
 * that BaseFeed.fromJSON builds from each entry. Both levels are Parcelable: TilesFeeds writes its
 * base fields and then the column list, and each column writes its feed list, which readTypedList
 * rebuilds through BaseFeed.CREATOR.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of tile rows in a feed list.
 */
public class TilesFeeds extends BaseFeed {
    public TilesFeeds() {
        this.type = TYPE_TILES_LIST;
    }

    protected TilesFeeds(Parcel in, int type) {
        super(in);
        this.type = type;
        // readTypedList fills the already created list, so the field initializer must have run;
        // Java runs it right after super() and before this line.
        in.readTypedList(tilesInnerFeeds, TilesInnerFeeds.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(tilesInnerFeeds);
    }

    /**
     * The tile columns of the row, each a list of feeds ("tiles": [{"feeds": [...]}, ...]).
     */
    public List<TilesInnerFeeds> tilesInnerFeeds = new ArrayList<>();

    public static TilesFeeds fromJSON(JSONObject data) {
        TilesFeeds result = new TilesFeeds();
        JSONArray tiles = data.optJSONArray("tiles");
        for (int i = 0; tiles != null && i < tiles.length(); i++) {
            JSONObject column = tiles.optJSONObject(i);
            // A non-object entry, or one without "feeds", still adds an empty column, so column
            // positions match the JSON: [{"feeds":[a]}, 7] gives two columns, the second empty.
            JSONArray feeds = column == null ? null : column.optJSONArray("feeds");
            TilesInnerFeeds inner = new TilesInnerFeeds();
            for (int j = 0; feeds != null && j < feeds.length(); j++) {
                // A null result is skipped rather than added to the column.
                BaseFeed feed = BaseFeed.fromJSON(feeds.optJSONObject(j));
                if (feed != null) {
                    inner.baseFeeds.add(feed);
                }
            }
            result.tilesInnerFeeds.add(inner);
        }
        return result;
    }

    /**
     * One column of tiles: its feeds, shown one after another.
     */
    public static class TilesInnerFeeds implements Parcelable {
        public List<BaseFeed> baseFeeds = new ArrayList<>();

        public TilesInnerFeeds() {
        }

        protected TilesInnerFeeds(Parcel in) {
            in.readTypedList(baseFeeds, BaseFeed.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(baseFeeds);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TilesInnerFeeds> CREATOR = new Creator<TilesInnerFeeds>() {
            @Override
            public TilesInnerFeeds createFromParcel(Parcel source) {
                return new TilesInnerFeeds(source);
            }

            @Override
            public TilesInnerFeeds[] newArray(int size) {
                return new TilesInnerFeeds[size];
            }
        };
    }
}
