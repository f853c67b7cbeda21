/*
 * Holds one page of a followed-users feed response: paging and count values, the parsed feed
 * items, an optional empty-state recommendation, and display settings. fromJSON reads the page and
 * turns each element of "feeds" through BaseFeed.fromJSON, and it hands the follow count to
 * recommendation items. The class also parcels itself, with writeToParcel and the Parcel
 * constructor kept in matching order, and FocusDataParser exposes fromJSON as an IParser.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.RecommendFollowFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusData extends BaseStoreData {
    public String offset;
    public String total;
    public String data_source;
    public double ratio;
    public boolean more;
    public int followings;
    public int linking_num;
    /**
     * Taken from "settings.position"; it stays null when there is no "settings" object.
     */
    public String hotPosition;
    public List<BaseFeed> feeds;
    public String ip_location;
    public FeedEmptyRecommend recommend;
    public String title;

    public FocusData() {
        super();
    }

    /**
     * Copies field references only: the new object shares the same feeds list and recommend
     * instance with data. Superclass state starts fresh from super().
     */
    public FocusData(FocusData data) {
        super();
        this.offset = data.offset;
        this.total = data.total;
        this.data_source = data.data_source;
        this.ratio = data.ratio;
        this.more = data.more;
        this.followings = data.followings;
        this.linking_num = data.linking_num;
        this.hotPosition = data.hotPosition;
        this.feeds = data.feeds;
        this.recommend = data.recommend;
        this.ip_location = data.ip_location;
        this.title = data.title;
    }

    /**
     * String paging fields default to "" when absent, ratio to 0 and more to false. feeds stays
     * null when the "feeds" array is missing.
     */
    public static FocusData fromJSON(JSONObject json) {
        FocusData data = new FocusData();
        data.offset = json.optString("offset");
        data.total = json.optString("total");
        data.data_source = json.optString("data_source");
        data.ratio = json.optDouble("ratio", 0);
        data.more = json.optBoolean("more");
        // followings must be read before the feeds loop, because the loop copies it into each
        // RecommendFollowFeed.
        data.followings = json.optInt("followings");

        data.ip_location = json.optString("ip_location");

        data.linking_num = json.optInt("linking_num");
        JSONObject settings = json.optJSONObject("settings");
        if (settings != null) {
            data.hotPosition = settings.optString("position");
        }

        data.title = json.optString("title");

        JSONArray feeds = json.optJSONArray("feeds");
        if (feeds != null) {
            int length = feeds.length();
            List<BaseFeed> items = new ArrayList<BaseFeed>();
            for (int i = 0; i < length; i++) {
                // Elements for which BaseFeed.fromJSON returns null are dropped, so the list can
                // be shorter than the JSON array.
                BaseFeed feed = BaseFeed.fromJSON((JSONObject) feeds.opt(i));
                if (feed != null) {
                    if(feed instanceof RecommendFollowFeed){
                        ((RecommendFollowFeed) feed).setFollowCount(data.followings);
                    }
                    items.add(feed);
                }
            }

            data.feeds = items;
        }

        // null when the response has no "recommend" object.
        data.recommend = FeedEmptyRecommend.fromJSON(json.optJSONObject("recommend"));

        return data;
    }

    /**
     * Same per-element parsing as fromJSON, but without the follow-count step. A null array gives
     * null, while an array whose elements all fail gives an empty list.
     */
    public static List<BaseFeed> parseFeeds(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<BaseFeed> feeds = new ArrayList<BaseFeed>();

        for (int i = 0; i < array.length(); i++) {
            BaseFeed feed = BaseFeed.fromJSON((JSONObject) array.opt(i));
            if (feed != null) {
                feeds.add(feed);
            }
        }

        return feeds;
    }

    /**
     * Empty-state recommendation data carrying a single count read from "num", which is 0 when
     * absent.
     */
    public static class FeedEmptyRecommend implements Parcelable {
        public int num;

        public FeedEmptyRecommend() {
        }

        public static FeedEmptyRecommend fromJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            FeedEmptyRecommend recommend = new FeedEmptyRecommend();
            recommend.num = json.optInt("num");

            return recommend;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.num);
        }

        protected FeedEmptyRecommend(Parcel in) {
            this.num = in.readInt();
        }

        public static final Creator<FeedEmptyRecommend> CREATOR = new Creator<FeedEmptyRecommend>() {
            @Override
            public FeedEmptyRecommend createFromParcel(Parcel source) {
                return new FeedEmptyRecommend(source);
            }

            @Override
            public FeedEmptyRecommend[] newArray(int size) {
                return new FeedEmptyRecommend[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.offset);
        dest.writeString(this.total);
        dest.writeString(this.data_source);
        dest.writeDouble(this.ratio);
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followings);
        dest.writeInt(this.linking_num);
        dest.writeString(this.hotPosition);
        dest.writeString(this.ip_location);
        // Feeds are written as a typed list and restored with BaseFeed.CREATOR; a null list
        // round-trips as null.
        dest.writeTypedList(this.feeds);
        dest.writeParcelable(this.recommend, flags);
        dest.writeString(this.title);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; any change on one side must be
     * mirrored on the other.
     */
    protected FocusData(Parcel in) {
        super(in);
        this.offset = in.readString();
        this.total = in.readString();
        this.data_source = in.readString();
        this.ratio = in.readDouble();
        this.more = in.readByte() != 0;
        this.followings = in.readInt();
        this.linking_num = in.readInt();
        this.hotPosition = in.readString();
        this.ip_location = in.readString();
        this.feeds = in.createTypedArrayList(BaseFeed.CREATOR);
        this.recommend = in.readParcelable(FeedEmptyRecommend.class.getClassLoader());
        this.title = in.readString();
    }

    public static final Parcelable.Creator<FocusData> CREATOR = new Parcelable.Creator<FocusData>() {
        @Override
        public FocusData createFromParcel(Parcel source) {
            return new FocusData(source);
        }

        @Override
        public FocusData[] newArray(int size) {
            return new FocusData[size];
        }
    };

    /**
     * IParser adapter that delegates to fromJSON.
     */
    public static class FocusDataParser implements IParser<FocusData> {
        @Override
        public FocusData parse(JSONObject data) {
            return FocusData.fromJSON(data);
        }
    }
}
