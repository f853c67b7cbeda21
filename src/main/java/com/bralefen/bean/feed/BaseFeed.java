/*
 * Defines the common base of feed list items and the two ways they are built. fromJSON reads the
 * integer "type" key, hands the object to the matching subclass factory, then fills the shared
 * relateid, tjdot and room_entry_guidance fields from the nested "feed" object and styleClass from
 * "class". For Parcel transfer, writeToParcel puts type first and the shared fields after it.
 * CREATOR calls getConcreteClass, which reads that leading int and passes the rest of the Parcel
 * with the type to the matching subclass constructor. Both switches map the same type codes to the
 * same subclasses, so a new type needs a case in each.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.ActionFeed;
import com.bralefen.bean.ActionFeedHot;
import com.bralefen.bean.ActivityBannerFeed;
import com.bralefen.bean.DividerFeed;
import com.bralefen.bean.IDVideoFeed;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.RoomEnterGuidanceBean;
import com.bralefen.bean.TagsBannerFeed;

import org.json.JSONObject;

public abstract class BaseFeed implements Parcelable {

    /**
     * styleClass values read from the JSON "class" key; 0 is also the default when that key is
     * absent.
     */
    public static final int STYLE_CLASS_NORMAL = 0;
    public static final int STYLE_CLASS_BIG = 1;
    public static final int STYLE_CLASS_SMALL = 2;

    /**
     * These negative codes have no case in fromJSON or getConcreteClass, so a feed carrying one is
     * built as UnKnwonFeed.
     */
    public static final int TYPE_UNKNWON = -1;
    public static final int TYPE_PUBLISH = -2;
    public static final int TYPE_TITLE = -3;
    public static final int TYPE_TITLE_RIGHT = -4;
    public static final int TYPE_EMPTY = -5;

    /**
     * Codes read from the JSON "type" key and written first to a Parcel. TYPE_TAGS_HOT and
     * TYPE_VOICE_QCHAT have no case in either switch and fall through to UnKnwonFeed.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_REPLAY = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_FORWARD = 5;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_HOT_ACTIVITY = 7;
    public static final int TYPE_REPLAY_COLLECTION = 8;
    public static final int TYPE_ID_VIDEO = 11;
    public static final int TYPE_ACTION_ICONS = 12;
    public static final int TYPE_ACTIVITY_BANNER = 13;
    public static final int TYPE_DIVIDER = 14;
    public static final int TYPE_RECOMMEND_FOLLOW = 15;
    public static final int TYPE_VOTE = 16;
    public static final int TYPE_TEXT = 17;
    public static final int TYPE_HEADLINE = 18;
    public static final int TYPE_TAGS_BANNER = 19;
    public static final int TYPE_WEB_DYNAMIC = 20;
    public static final int TYPE_TAGS_HOT = 21;
    public static final int TYPE_ACTION_ICONS_HOT = 22;
    public static final int TYPE_DISPATCH_CHANNEL = 24;
    public static final int TYPE_VOICE = 25;
    public static final int TYPE_VOICE_QCHAT = 26;


    public static final int TYPE_TILES = 34;
    public static final int TYPE_TILES_LIST = 35;

    /**
     * Written first by writeToParcel so getConcreteClass can choose the subclass; BaseFeed(Parcel)
     * does not read it, because the subclass constructor receives it as an argument.
     */
    public int type;
    /**
     * Set in fromJSON from "class" after the subclass factory returns.
     */
    public int styleClass;
    public String relateid;
    public String tjdot;// 统计
    public String fromWhere;
    public boolean allow_relateid_duplicate;
    public boolean local;
    public RoomEnterGuidanceBean room_entry_guidance; //进房引导信息

    public BaseFeed() {
    }

    /**
     * The base returns null; subclasses can override it.
     */
    public String getAuthorId() {
        return null;
    }

    /**
     * Returns null for a null object. Example: {"type":3,"class":1,"feed":{...}} goes to
     * ImageFeed.fromJSON, then takes relateid and tjdot from "feed" and styleClass 1
     * (STYLE_CLASS_BIG). A missing "type" reads as 0, which has no case, so UnKnwonFeed receives
     * type 0.
     */
    public static BaseFeed fromJSON(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        int type = jsonObject.optInt("type");
        BaseFeed feed;
        switch (type) {
            case TYPE_LIVE:
                feed = LiveFeed.fromJSON(jsonObject);
                break;
            case TYPE_REPLAY:
                feed = ReplayFeed.fromJSON(jsonObject);
                break;
            case TYPE_FORWARD:
                feed = ForwardFeed.fromJSON(jsonObject);
                break;
            case TYPE_IMAGE:
                feed = ImageFeed.fromJSON(jsonObject);
                break;
            case TYPE_VIDEO:
                feed = VideoFeed.fromJSON(jsonObject);
                break;
            case TYPE_VOICE:
                feed = VoiceFeed.fromJSON(jsonObject);
                break;
            case TYPE_HOT_ACTIVITY:
                feed = BannerInfo.fromJSON(jsonObject);
                break;
            case TYPE_REPLAY_COLLECTION:
                feed = ReplayCollectionInfo.fromJSON(jsonObject);
                break;
            case TYPE_ACTIVITY:
                feed = ActivityInfo.fromJSON(jsonObject);
                break;
            case TYPE_ID_VIDEO:
                feed = IDVideoFeed.fromJSON(jsonObject);
                break;
            case TYPE_ACTION_ICONS:
                feed = ActionFeed.fromJSON(jsonObject);
                break;
            case TYPE_ACTIVITY_BANNER:
                feed = ActivityBannerFeed.fromJSON(jsonObject);
                break;
            case TYPE_DIVIDER:
                feed = DividerFeed.fromJSON(jsonObject);
                break;
            case TYPE_RECOMMEND_FOLLOW:
                // RecommendFollowFeed and VoteFeed expose fromJSON through a Kotlin companion
                // object.
                feed = RecommendFollowFeed.Companion.fromJSON(jsonObject);
                break;
            case TYPE_VOTE:
                feed = VoteFeed.Companion.fromJSON(jsonObject);
                break;
            case TYPE_HEADLINE:
                feed = HeadLineFeed.fromJSON(jsonObject);
                break;
            case TYPE_TEXT:
                feed = TextFeed.fromJSON(jsonObject);
                break;
            case TYPE_TAGS_BANNER:
                feed = TagsBannerFeed.fromJSON(jsonObject);
                break;
            case TYPE_WEB_DYNAMIC:
                feed = WebDynamicFeed.fromJSON(jsonObject);
                break;
            case TYPE_ACTION_ICONS_HOT:
                feed = ActionFeedHot.fromJSON(jsonObject);
                break;
            case TYPE_DISPATCH_CHANNEL:
                feed = DispatchChannelFeed.fromJSON(jsonObject);
                break;
            case TYPE_TILES:
                feed = TilesFeed.fromJSON(jsonObject);
                break;
            case TYPE_TILES_LIST:
                feed = TilesFeeds.fromJSON(jsonObject);
                break;
            default:
                feed = UnKnwonFeed.fromJSON(jsonObject,type);
                break;
        }

        // The shared fields are set only when the nested "feed" object is present; otherwise they
        // keep whatever the subclass factory produced.
        JSONObject data = jsonObject.optJSONObject("feed");
        if (data != null && feed != null) {
            feed.relateid = data.optString("relateid");
            feed.tjdot = data.optString("tjdot");
            // optString returns the nested value as JSON text, which JSONUtils.fromJson then turns
            // into a RoomEnterGuidanceBean.
            feed.room_entry_guidance = JSONUtils.fromJson(RoomEnterGuidanceBean.class, data.optString("room_entry_guidance"));
        }
        feed.styleClass = jsonObject.optInt("class", STYLE_CLASS_NORMAL);
        return feed;
    }

    /**
     * Returns relateid, the id filled from the nested "feed" object.
     */
    public String getListId() {
        return relateid;
    }

    /**
     * createFromParcel delegates to getConcreteClass, so the leading type int decides which
     * subclass is built instead of the abstract base.
     */
    public static final Creator<BaseFeed> CREATOR = new Creator<BaseFeed>() {
        @Override
        public BaseFeed createFromParcel(Parcel source) {
            return getConcreteClass(source);
        }

        @Override
        public BaseFeed[] newArray(int size) {
            return new BaseFeed[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must stay first, because getConcreteClass reads it before any subclass constructor
        // runs.
        dest.writeInt(this.type);
        dest.writeString(this.relateid);
        dest.writeString(this.tjdot);
        dest.writeParcelable(this.room_entry_guidance, flags);
    }

    /**
     * Reads the shared fields in the order writeToParcel wrote them after type. When called
     * through CREATOR, getConcreteClass has already consumed the type int, so it is not read here.
     */
    protected BaseFeed(Parcel in) {
        this.relateid = in.readString();
        this.tjdot = in.readString();
        this.room_entry_guidance = in.readParcelable(RoomEnterGuidanceBean.class.getClassLoader());
    }

    /**
     * Reads the leading type int, then passes the Parcel, now positioned at the shared fields, to
     * the subclass constructor together with the type. Unrecognised codes, such as 0 or
     * TYPE_VOICE_QCHAT, produce an UnKnwonFeed that keeps the code.
     */
    public static BaseFeed getConcreteClass(Parcel in) {
        // writeToParcel writes the type first
        int type = in.readInt();
        switch (type) {
            case TYPE_LIVE:
                return new LiveFeed(in, TYPE_LIVE);
            case TYPE_REPLAY:
                return new ReplayFeed(in, TYPE_REPLAY);
            case TYPE_FORWARD:
                return new ForwardFeed(in, TYPE_FORWARD);
            case TYPE_IMAGE:
                return new ImageFeed(in, TYPE_IMAGE);
            case TYPE_VIDEO:
                return new VideoFeed(in, TYPE_VIDEO);
            case TYPE_VOICE:
                return new VoiceFeed(in, TYPE_VOICE);
            case TYPE_HOT_ACTIVITY:
                return new BannerInfo(in, TYPE_HOT_ACTIVITY);
            case TYPE_REPLAY_COLLECTION:
                return new ReplayCollectionInfo(in, TYPE_REPLAY_COLLECTION);
            case TYPE_ACTIVITY:
                return new ActivityInfo(in, TYPE_ACTIVITY);
            case TYPE_ID_VIDEO:
                return new IDVideoFeed(in, TYPE_ID_VIDEO);
            case TYPE_ACTION_ICONS:
                return new ActionFeed(in, TYPE_ACTION_ICONS);
            case TYPE_ACTIVITY_BANNER:
                return new ActivityBannerFeed(in, TYPE_ACTIVITY_BANNER);
            case TYPE_DIVIDER:
                return new DividerFeed(in, TYPE_DIVIDER);
            case TYPE_VOTE:
                return new VoteFeed(in, TYPE_VOTE);
            case TYPE_HEADLINE:
                return new HeadLineFeed(in, TYPE_HEADLINE);
            case TYPE_TEXT:
                return new TextFeed(in, TYPE_TEXT);
            case TYPE_TAGS_BANNER:
                return new TagsBannerFeed(in, TYPE_TAGS_BANNER);
            case TYPE_WEB_DYNAMIC:
                return new WebDynamicFeed(in, TYPE_WEB_DYNAMIC);
            case TYPE_TILES:
                return new TilesFeed(in, TYPE_TILES);
            case TYPE_TILES_LIST:
                return new TilesFeeds(in, TYPE_TILES_LIST);
            case TYPE_RECOMMEND_FOLLOW:
                return new RecommendFollowFeed(in, TYPE_RECOMMEND_FOLLOW);
            case TYPE_ACTION_ICONS_HOT:
                return new ActionFeedHot(in, TYPE_ACTION_ICONS_HOT);
            case TYPE_DISPATCH_CHANNEL:
                return new DispatchChannelFeed(in, TYPE_DISPATCH_CHANNEL);
            default:
                return new UnKnwonFeed(in, type);


        }

    }
}
