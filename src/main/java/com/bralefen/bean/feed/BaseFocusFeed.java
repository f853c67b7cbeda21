/*
 * Models one item of a followed-users feed and moves it between three forms: server JSON, a JSON
 * object built back from the fields, and an Android Parcel. parseBaseFocusFeed reads the "type"
 * code and lets the matching subclass build the object. parseJSON fills the shared fields from the
 * top-level object and its nested "feed" object, then passes both objects to the subclass through
 * parseSubJSON. On the parcel path, CREATOR reads a leading type int to pick the subclass, whose
 * constructor restores fields in the same order writeToParcel wrote them. The getReal* helpers
 * look through a ForwardFeed to the feed it wraps.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.gson.Ignore;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FeedFuncSwitchInfo;
import com.bralefen.bean.Gift;
import com.bralefen.bean.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFocusFeed extends BaseFeed {
    /**
     * Mark string that isTop looks for in marks; parseJSON fills marks from the top-level "marks"
     * array.
     */
    public static final String TOP_MARK = "top";

    public static final int ORIGIN_STATUS_NORMAL = 1;
    public static final int ORIGIN_STATUS_DELETE = 2;

    /**
     * Codes for pointType. parseJSON never assigns pointType, so a feed built from JSON keeps
     * POINTTYPE_NEWLOCAL unless other code sets it; only the parcel path restores another stored
     * value.
     */
    public static final int POINTTYPE_NEWLOCAL = 1;
    public static final int POINTTYPE_QIANRENQIANMIAN = 2;
    public static final int POINTTYPE_UNKONW = 3;
    public static final int POINTTYPE_CITY = 4;

    @Ignore
    public String creatime;
    @Ignore
    public AuchorBean author;
    @Ignore
    public double lat;
    @Ignore
    public double lng;
    @Ignore
    public int show_type;
    /**
     * Read from the top-level object, not the nested "feed" object, and 0 when the key is absent.
     */
    public double distance;
    public String title;

    public String image;
    /**
     * 文本类
     */
    public String subtitle;
    public long praises;
    public long watches;
    public long current_heat;
    public long highest_heat;
    public long reposts;
    public long replies;
    public boolean favorited;
    public String publishtime;
    public String location;
    public String location2;
    //ip定位
    public String ip_location;
    public int width;
    public int height;
    public String ss_width;
    public String ss_height;
    /**
     * Each of these lists, like avatar_group, stays null unless parseJSON finds a present,
     * non-empty JSON array for it, so readers must handle null rather than an empty list.
     */
    public List<String> labels;
    public List<String> mentions;
    public List<String> sign;
    public List<String> show_labels;

    public String gift_wall;

    public String corner_big;
    public String corner_small;
    public String corner_full;
    public String corner_full_big;
    //是否有额外的tag 标签
    public boolean extra_tag;
    //直播分类-直播项目 （用于前端展示）
    public String live_cate;
    //分类直播，定义分类标签
    public String cate_icon;
    public String recommend;
    public boolean collected;
    //用户身份中的特殊校园身份名称
    public String school;
    //取值见 POINTTYPE_* 常量，默认为 POINTTYPE_NEWLOCAL
    public int pointType = POINTTYPE_NEWLOCAL;
    public List<String> avatar_group;//关注流顶部展示用户集合
    public FeedFuncSwitchInfo funcSwitchInfo;
    public Gift gift;

    public boolean is_trump;
    public boolean showDistance;
    public boolean is_hide;

    public String rtop;
    public SongInfo songInfo;

    /**
     * Kept non-null: both constructors create an empty list, and parseJSON only ever replaces it
     * with another list. That lets isTop call contains without a null check.
     */
    public List<String> marks;

    /**
     * Starts marks empty so isTop answers false before any parsing instead of failing.
     */
    public BaseFocusFeed() {
        super();
        marks = new ArrayList<String>();
    }

    /**
     * False when author or its uid is null. Otherwise it is an exact, case-sensitive string match,
     * so a null uid argument also gives false.
     */
    public boolean isHis(String uid) {
        return this.author != null && this.author.uid != null && this.author.uid.equals(uid);
    }

    /**
     * For a forward, the check runs on the wrapped origin feed, not on the forward itself. It goes
     * through getLocation2, so the placeholder value that getLocation2 turns into "" counts as
     * having no location.
     */
    public boolean hasLocation() {
        if (this instanceof ForwardFeed) {
            String location2 = ((ForwardFeed) this).origin.getLocation2();
            return !TextUtils.isEmpty(location2);
        }

        String location2 = this.getLocation2();
        return !TextUtils.isEmpty(location2);
    }

    /**
     * The base answer is false.
     */
    public boolean canShowMoment() {
        return false;
    }

    /**
     * For a ForwardFeed with a non-null origin, returns the origin. Every other case, including a
     * forward whose origin is null, returns this object.
     */
    public BaseFocusFeed getRealFeed() {
        if (this instanceof ForwardFeed) {
            BaseFocusFeed origin = ((ForwardFeed) this).origin;

            if (origin != null) {
                return origin;
            }
        }

        return this;
    }

    /**
     * False for any feed that is not a ForwardFeed; for a forward, the answer comes from
     * ForwardFeed.isOriginDeleted.
     */
    public boolean isForwardAndOriginDeleted() {
        return this instanceof ForwardFeed && ((ForwardFeed) this).isOriginDeleted();
    }

    /**
     * True for an ImageFeed with two or more images, whether it stands alone or is the origin of a
     * ForwardFeed. For example, an ImageFeed with 3 images gives true, a forward of an ImageFeed
     * with 1 image gives false, and a forward of a VideoFeed gives false.
     */
    public boolean isForwardMultiImage() {
        if (this instanceof ImageFeed) {
            return ((ImageFeed) this).images != null && ((ImageFeed) this).images.size() >= 2;
        }

        if (this instanceof ForwardFeed) {
            BaseFocusFeed origin = ((ForwardFeed) this).origin;

            if (origin instanceof ImageFeed) {
                return ((ImageFeed) origin).images != null && ((ImageFeed) origin).images.size() >= 2;
            }
        }

        return false;
    }

    /**
     * Same origin-or-self rule as getRealFeed, applied to the image field.
     */
    public String getRealImage() {
        if (this instanceof ForwardFeed) {
            BaseFocusFeed origin = ((ForwardFeed) this).origin;

            if (origin != null) {
                return origin.image;
            }
        }

        return this.image;
    }

    /**
     * Uses the origin's type for a forward with a non-null origin; otherwise uses this feed's own
     * type code.
     */
    public int getRealType() {
        if (this instanceof ForwardFeed) {
            BaseFeed origin = ((ForwardFeed) this).origin;

            if (origin != null) {
                return origin.type;
            }
        }

        return this.type;
    }

    /**
     * View count of the origin for a forward with a non-null origin, else this feed's own watches.
     */
    public long getRealWatch() {
        if (this instanceof ForwardFeed) {
            BaseFocusFeed origin = ((ForwardFeed) this).origin;

            if (origin != null) {
                return origin.watches;
            }
        }

        return this.watches;
    }

    /**
     * Returns the raw location field, taken from the origin for any ForwardFeed. Unlike
     * hasLocation, it reads location, not location2, and it applies no placeholder filtering.
     */
    public String getLocationText() {
        String location = this.location;
        if (this instanceof ForwardFeed) {
            location = ((ForwardFeed) this).origin.location;
        }

        return location;
    }

    /**
     * Prefers the uid of the parsed author object and falls back to the superclass answer only
     * when author is null.
     */
    @Override
    public String getAuthorId() {
        if (author != null) {
            return author.getUid();
        }
        return super.getAuthorId();
    }

    /**
     * Maps one specific literal value of location2 to "", so callers treat it as no location; any
     * other value, null included, is returned as stored.
     */
    public String getLocation2() {
        if ("未知星球".equals(location2))
            return "";
        return location2;
    }

    public String getIpLocation() {
        return ip_location;
    }

    /**
     * Reads the leading int that selects the subclass, then lets that subclass's Parcel
     * constructor read the rest. Only codes 1, 2, 3, 4, 5 and 20 are handled; any other value,
     * including the codes 16, 17, 18 and 25 that parseBaseFocusFeed accepts, gives null. For
     * example, a leading 5 builds a ForwardFeed.
     */
    public static BaseFocusFeed getBaseFocusFeedClass(Parcel in) {
        int type = in.readInt();
        switch (type) {
            case 1:
                return new LiveFeed(in, type);
            case 2:
                return new ReplayFeed(in, type);
            case 3:
                return new ImageFeed(in, type);
            case 4:
                return new VideoFeed(in, type);
            case 5:
                return new ForwardFeed(in, type);
            case 20:
                return new WebDynamicFeed(in, type);
            default:
                return null;
        }
    }

    /**
     * Picks the subclass parser from the top-level "type" code; a missing key reads as 0. A null
     * input, or any code without a case (0 included), gives null. For example, {"type":17,...}
     * goes to TextFeed.fromJSON.
     */
    public static BaseFocusFeed parseBaseFocusFeed(JSONObject data) {
        if (data == null) {
            return null;
        }

        BaseFocusFeed base = null;

        int type = data.optInt("type");
        switch (type) {
            case 1:
                base = LiveFeed.fromJSON(data);
                break;

            case 2:
                base = ReplayFeed.fromJSON(data);
                break;

            case 17:
                base = TextFeed.fromJSON(data);
                break;
            case 18:
                base = HeadLineFeed.fromJSON(data);
                break;
            case 16:
                base = VoteFeed.Companion.fromJSON(data);
                break;
            case 3:
                base = ImageFeed.fromJSON(data);
                break;

            case 25:
                base = VoiceFeed.fromJSON(data);
                break;
            case 4:
                base = VideoFeed.fromJSON(data);
                break;

            case 5:
                base = ForwardFeed.fromJSON(data);
                break;

            case 20:
                base = WebDynamicFeed.fromJSON(data);
                break;


            default:
                break;
        }

        // relateid comes from the nested "feed" object and is set after the subclass parser runs,
        // so this value wins over anything the subclass stored there.
        JSONObject feedJSON = data.optJSONObject("feed");
        if (feedJSON != null) {
            if (base != null) {
                base.relateid = feedJSON.optString("relateid");
            }
        }

        return base;
    }

    /**
     * True when any collected mark equals TOP_MARK exactly.
     */
    public boolean isTop() {
        return marks.contains(BaseFocusFeed.TOP_MARK);
    }

    /**
     * Subclass hook that runs last inside parseJSON, after every shared field is set, so it can
     * read or overwrite them.
     */
    protected abstract void parseSubJSON(JSONObject data, JSONObject feed);

    /**
     * Takes two objects: data, the top-level item, which holds creatime, author, position,
     * show_type, distance, flags, gift, songInfo and marks; and feed, the nested object, which
     * holds the content fields. Missing string keys become "" through optString, and missing
     * numbers and flags become 0 or false.
     */
    protected void parseJSON(JSONObject data, JSONObject feed) {
        this.creatime = data.optString("creatime");

        try {
            // If the author string fails to parse, the exception is swallowed and author keeps its
            // previous value, which is null on a new object.
            this.author = JSONUtils.fromJson(AuchorBean.class, data.optString("author"));
        } catch (Exception e) {
        }

        this.lat = data.optDouble("lat", 0);
        this.lng = data.optDouble("lng", 0);
        this.show_type = data.optInt("show_type");
        this.distance = data.optDouble("distance", 0);
        this.is_hide = data.optBoolean("is_hide");
        this.is_trump = data.optBoolean("is_trump");

        this.title = feed.optString("title");
        this.image = feed.optString("image");
        this.subtitle = feed.optString("subtitle");
        this.praises = feed.optLong("praises");
        this.watches = feed.optLong("watches");
        this.current_heat = feed.optLong("current_heat");
        this.highest_heat = feed.optLong("highest_heat");
        this.reposts = feed.optLong("reposts");
        this.replies = feed.optLong("replies");
        this.collected = feed.optBoolean("collected");
        this.favorited = feed.optBoolean("favorited");
        this.publishtime = feed.optString("publishtime");
        this.location = feed.optString("location");
        this.location2 = feed.optString("location2");
        this.ip_location = feed.optString("ip_location");
        this.width = feed.optInt("width");
        this.height = feed.optInt("height");
        this.ss_width = feed.optString("ss_width");
        this.ss_height = feed.optString("ss_height");

        // Each array is copied only when present and non-empty, and null elements are skipped. An
        // absent or empty array leaves the field as it was.
        JSONArray labels = feed.optJSONArray("labels");
        if (labels != null && labels.length() > 0) {
            this.labels = new ArrayList<String>();
            int length = labels.length();
            String item;
            for (int i = 0; i < length; i++) {
                item = (String) labels.opt(i);
                if (item != null) {
                    this.labels.add(item);
                }
            }
        }

        JSONArray showLabels = feed.optJSONArray("show_labels");
        if (showLabels != null && showLabels.length() > 0) {
            this.show_labels = new ArrayList<String>();
            int length = showLabels.length();
            String item;
            for (int i = 0; i < length; i++) {
                item = (String) showLabels.opt(i);
                if (item != null) {
                    this.show_labels.add(item);
                }
            }
        }

        JSONArray facesMulti = feed.optJSONArray("avatar_group");
        if (facesMulti != null && facesMulti.length() > 0) {
            this.avatar_group = new ArrayList<String>();
            int length = facesMulti.length();
            String item;
            for (int i = 0; i < length; i++) {
                item = (String) facesMulti.opt(i);
                if (item != null) {
                    this.avatar_group.add(item);
                }
            }
        }

        JSONArray mentions = feed.optJSONArray("mentions");
        if (mentions != null && mentions.length() > 0) {
            this.mentions = new ArrayList<String>();
            int length = mentions.length();
            String item;
            for (int i = 0; i < length; i++) {
                item = (String) mentions.opt(i);
                if (item != null) {
                    this.mentions.add(item);
                }
            }
        }

        JSONArray sign = feed.optJSONArray("sign");
        if (sign != null && sign.length() > 0) {
            this.sign = new ArrayList<String>();
            int length = sign.length();
            String item;
            for (int i = 0; i < length; i++) {
                item = (String) sign.opt(i);
                if (item != null) {
                    this.sign.add(item);
                }
            }
        }
        this.gift_wall = feed.optString("gift_wall");
        this.corner_big = feed.optString("corner_big");
        this.corner_small = feed.optString("corner_small");
        this.corner_full = feed.optString("corner_full");
        this.corner_full_big = feed.optString("corner_full_big");

        this.extra_tag = feed.optBoolean("extra_tag");

        this.live_cate = feed.optString("live_cate");
        this.cate_icon = feed.optString("cate_icon");
        this.recommend = feed.optString("recommend");

        // gift and songInfo come from the top-level data object, unlike the feed-level fields
        // around them, and are parsed from their string form.
        this.gift = JSONUtils.fromJson(Gift.class, data.optString("gift"));

        this.songInfo = JSONUtils.fromJson(SongInfo.class, data.optString("songInfo"));

        this.rtop = feed.optString("rtop");
        // The allow_relateid_duplicate flag is a superclass field, but it is read here from the
        // nested feed object.
        this.allow_relateid_duplicate = feed.optBoolean("allow_relateid_duplicate");
        // school is set only when an "extends" object exists; otherwise it keeps its current
        // value.
        JSONObject extendsData = feed.optJSONObject("extends");
        if (extendsData != null) {
            school = extendsData.optString("school");
        }
        this.funcSwitchInfo = JSONUtils.fromJson(FeedFuncSwitchInfo.class, feed.optString("func"));

        // When "marks" is present, the list is replaced wholesale, with empty strings dropped; an
        // absent array keeps the constructor's empty list.
        JSONArray markArray = data.optJSONArray("marks");
        if (markArray != null) {
            int len = markArray.length();
            List<String> marks = new ArrayList<String>(len);
            for (int i = 0; i < len; i++) {
                String mark = markArray.optString(i);
                if (!TextUtils.isEmpty(mark)) {
                    marks.add(mark);
                }
            }
            this.marks = marks;
        }

        // Must stay last so the subclass sees the fully populated base fields.
        this.parseSubJSON(data, feed);
    }

    /**
     * Builds the nested "feed" object that toJSON embeds. It holds a subset of the fields
     * parseJSON reads, plus relateid; subtitle, show_labels, avatar_group and the func switch are
     * not written.
     */
    protected JSONObject createFeedJSON() {
        JSONObject data = new JSONObject();

        try {
            // With org.json, putting a null value removes the key, so null string fields are
            // simply absent from the output.
            data.put("relateid", relateid);
            data.put("title", title);
            data.put("image", image);
            data.put("praises", praises);
            data.put("watches", watches);
            data.put("current_heat", current_heat);
            data.put("highest_heat", highest_heat);
            data.put("reposts", reposts);
            data.put("replies", replies);
            data.put("favorited", favorited);
            data.put("publishtime", publishtime);
            data.put("location", location);
            data.put("location2", location2);
            data.put("ip_location", ip_location);
            data.put("width", width);
            data.put("height", height);
            data.put("ss_width", ss_width);
            data.put("ss_height", ss_height);
            data.put("gift_wall", gift_wall);
            data.put("corner_big", corner_big);
            data.put("corner_small", corner_small);
            data.put("corner_full", corner_full);
            data.put("corner_full_big", corner_full_big);
            data.put("extra_tag", extra_tag);
            data.put("live_cate", live_cate);
            data.put("cate_icon", cate_icon);
            data.put("recommend", recommend);
            data.put("rtop", rtop);
            data.put("collected", collected);
            // Written as a nested "extends" object only when school is non-empty, which mirrors
            // where parseJSON reads it.
            if (!TextUtils.isEmpty(school)) {
                JSONObject extendsData = new JSONObject();
                extendsData.put("school",school);
                data.put("extends", extendsData);
            }
            // Lists are written only when non-empty. On re-parse, a missing array leaves the field
            // null, matching parseJSON's rule.
            if (labels != null && labels.size() > 0) {
                JSONArray labelsArray = new JSONArray();

                for (String label : labels) {
                    labelsArray.put(label);
                }

                data.put("labels", labelsArray);
            }

            if (mentions != null && mentions.size() > 0) {

                JSONArray mentionsArray = new JSONArray();

                for (String mention : mentions) {
                    mentionsArray.put(mention);
                }
                data.put("mentions", mentionsArray);
            }
            if (sign != null && sign.size() > 0) {

                JSONArray signArray = new JSONArray();

                for (String sign : sign) {
                    signArray.put(sign);
                }
                data.put("sign", signArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Top-level form: type, creatime, position, is_hide, author, and the nested feed object.
     * show_type, distance, is_trump, gift, songInfo and marks are not written, so they come back
     * as defaults if this output is parsed again.
     */
    public JSONObject toJSON() {
        JSONObject data = new JSONObject();

        try {
            data.put("type", type);
            data.put("creatime", creatime);
            data.put("lat", lat);
            data.put("lng", lng);
            data.put("is_hide", is_hide);

            // author is omitted when null. parseJSON reads it back with optString plus
            // JSONUtils.fromJson.
            if (author != null) {
                data.put("author", JSONUtils.toJson(author));
            }

            data.put("feed", createFeedJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * The read order must match writeToParcel exactly, field for field and type for type;
     * reordering or inserting a field on one side only shifts every later value. Fields not
     * written there, such as subtitle, show_labels, avatar_group, funcSwitchInfo and marks, come
     * back as defaults.
     */
    protected BaseFocusFeed(Parcel in) {
        super(in);
        // marks is not in the parcel, so it restarts empty and isTop is false after a parcel round
        // trip.
        marks = new ArrayList<String>();
        this.creatime = in.readString();
        this.author = in.readParcelable(AuchorBean.class.getClassLoader());
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.show_type = in.readInt();
        this.distance = in.readDouble();
        this.title = in.readString();
        this.image = in.readString();
        this.praises = in.readLong();
        this.watches = in.readLong();
        this.current_heat = in.readLong();
        this.highest_heat = in.readLong();
        this.reposts = in.readLong();
        this.replies = in.readLong();
        this.favorited = in.readByte() != 0;
        this.publishtime = in.readString();
        this.location = in.readString();
        this.location2 = in.readString();
        this.ip_location = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.ss_width = in.readString();
        this.ss_height = in.readString();
        this.labels = in.createStringArrayList();
        this.mentions = in.createStringArrayList();
        this.sign = in.createStringArrayList();
        this.gift_wall = in.readString();
        this.corner_big = in.readString();
        this.corner_small = in.readString();
        this.corner_full = in.readString();
        this.corner_full_big = in.readString();
        this.extra_tag = in.readByte() != 0;
        this.live_cate = in.readString();
        this.cate_icon = in.readString();
        this.recommend = in.readString();
        this.school = in.readString();
        this.pointType = in.readInt();
        this.showDistance = in.readByte() != 0;
        this.is_hide = in.readByte() != 0;
        this.gift = in.readParcelable(Gift.class.getClassLoader());
        this.songInfo = in.readParcelable(SongInfo.class.getClassLoader());
        this.rtop = in.readString();
        this.collected = in.readByte() != 0;
        this.is_trump = in.readByte() != 0;
    }

    /**
     * Used by getBaseFocusFeedClass: type is the leading int already read from the parcel. It is
     * assigned after all other fields are read, so it replaces whatever the other constructors
     * left there.
     */
    protected BaseFocusFeed(Parcel in, int type) {
        this(in);
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass part first, then this class's fields in the exact order the Parcel
     * constructor reads them. Booleans are written as single bytes, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.creatime);
        dest.writeParcelable(this.author, flags);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.show_type);
        dest.writeDouble(this.distance);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeLong(this.praises);
        dest.writeLong(this.watches);
        dest.writeLong(this.current_heat);
        dest.writeLong(this.highest_heat);
        dest.writeLong(this.reposts);
        dest.writeLong(this.replies);
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        dest.writeString(this.publishtime);
        dest.writeString(this.location);
        dest.writeString(this.location2);
        dest.writeString(this.ip_location);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.ss_width);
        dest.writeString(this.ss_height);
        dest.writeStringList(this.labels);
        dest.writeStringList(this.mentions);
        dest.writeStringList(this.sign);
        dest.writeString(this.gift_wall);
        dest.writeString(this.corner_big);
        dest.writeString(this.corner_small);
        dest.writeString(this.corner_full);
        dest.writeString(this.corner_full_big);
        dest.writeByte(this.extra_tag ? (byte) 1 : (byte) 0);
        dest.writeString(this.live_cate);
        dest.writeString(this.cate_icon);
        dest.writeString(this.recommend);
        dest.writeString(this.school);
        dest.writeInt(this.pointType);
        dest.writeByte(this.showDistance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_hide ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.songInfo, flags);
        dest.writeString(this.rtop);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_trump ? (byte) 1 : (byte) 0);
    }

    /**
     * Dispatches through getBaseFocusFeedClass, so unparcelling returns the concrete subclass, or
     * null for an unhandled type code.
     */
    public static final Parcelable.Creator<BaseFocusFeed> CREATOR = new Parcelable.Creator<BaseFocusFeed>() {
        @Override
        public BaseFocusFeed createFromParcel(Parcel in) {
            return BaseFocusFeed.getBaseFocusFeedClass(in);
        }

        @Override
        public BaseFocusFeed[] newArray(int size) {
            return new BaseFocusFeed[size];
        }
    };


    /**
     * IParser adapter that routes parsing through parseBaseFocusFeed, including its null results
     * for null input and unknown types.
     */
    public static final class FocusFeedParser implements IParser<BaseFocusFeed> {

        @Override
        public BaseFocusFeed parse(JSONObject data) {
            return BaseFocusFeed.parseBaseFocusFeed(data);
        }
    }

}
