/*
 * Holds one top-level channel entry, built from a flat JSON object, written back as nested JSON,
 * and passed between Android components as a Parcelable. fromJSON fills the scalar fields and the
 * sub-channel and hot-tag lists. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The is* predicates compare the type field with the category
 * constants. equals, hashCode and createNew all rely on the same four fields: rank_name,
 * card_exist, card_name and display.
 */
package com.rallavel.lib.tabindiactorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rallavel.lib.tabindiactorlib.R;
import com.rallavel.lib.tabindiactorlib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示的标题的bean类
 */
public class TitleCategoryBean implements Parcelable {

    public String rank_name;
    public String name;
    public String icon;
    public String link;
    public int position;
    public int display;
    public int fixed;
    public String type;
    public String displayName;
    public String requestName;
    public String card_exist;
    public String card_name;
    public boolean hasCard;
    public String hot_name;
    public String banner; // 横幅
    /**
     * Only the string "1" (RED_PACKET_TOKEN) makes showRedPacket true; fromJSON stores "0" when
     * the key is absent, and getNearBy sets "1".
     */
    public String isRedPacket; //红包 0-不显示  1-显示
    public List<SubCategory> sub;// 一级频道下属的二级频道
    public List<HotEntry> hotEntryList;// 热门tag

    public static final String RED_PACKET_TOKEN = "1";
    public static final String CHANNEL_CATEGORY = "channel";
    /**
     * Unlike the literal type values, these three are read from string resources through Utils
     * when the class is initialized.
     */
    public static final String CHIJI_CATEGORY = Utils.getString(R.string.chiji_category);
    /**
     * isCity compares type with equals, so only the exact string "local_" matches, not a longer
     * value that merely starts with it.
     */
    public static final String CITY_CATEGORY = "local_";
    public static final String EXPLORE_CATEGORY = "explore_category_v2";

    public static final String FEED_CATEGOTY = "feed";
    public static final String LINK = "link";

    public static final String HOT_CATEGORY = Utils.getString(R.string.hot_category);
    public static final String LIVE_CATEGOTY = "live";
    public static final String H5_CATEGORY = "h5";
    public static final String PK_CATEGORY = "pk";
    public static final String SCHOOL_CATEGOTY = "schools";
    public static final String PARTY_CATEGORY = Utils.getString(R.string.party_category);
    public static final String NEARBY_CATEGORY = "nearby";

    public static final String VIDEO_CATEGORY = "video";
    public static final String VIDEO_MULTI = "video_multi";

    public static final String HOTNEWFEEDS_CATEGORY = "hotnewfeeds";
    public static final int TANGRAM_TOKEN = 1;
    public static final String LATEST_CATEGORY = "latest";
    public static final String GAME_CATEGORY = "game";
    public static final String GUESS_LIKE_CATEGORY = "tag_jingxuan";
    public static final String OUTDOOR_CATEGORY = "outdoors";

    /**
     * JSON key names used by fromJSON and toJson; the SUB_* and HOT_ENTRY_* keys are looked up
     * inside the elements of the sub and hot_entry arrays.
     */
    public static String CATEGORIES = "categories";
    public static String TANGRAMS = "tanGrams";
    public static String CATEGORY = "category";
    public static String RANK_NAME = "rank_name";
    public static String ICON = "icon";
    public static String NAME = "name";
    public static String STYLE = "style";
    public static String POSITION = "position";
    public static String DISPLAY = "display";
    public static String FIXED = "fixed";//表示一级频道是否为固定频道
    public static String TYPE = "type";
    public static String BANNER = "banner"; // 横幅
    public static String CARD = "card";
    public static String CARD_EXIST = "exist";
    public static String CARD_NAME = "card_name";
    public static String SUB = "sub";
    public static String SUB_NAME = "name";
    public static String SUB_RANK_NAME = "rank_name";
    public static String SUB_CARD_NAME = "card_name";
    public static String SUB_CARD_EXIT = "exist";
    public static String HOT_ENTRY = "hot_entry"; // 热门tag
    public static String HOT_ENTRY_IMAGE = "image";
    public static String HOT_ENTRY_TITLE = "title";
    public static String HOT_ENTRY_TITLE_COLOR = "title_color";
    public static String HOT_ENTRY_URL = "url";

    /**
     * Values for display and fixed; isFixed treats only CATEGORY_FIXED (1) as fixed.
     */
    public static final int NOT_DISPLAY = 0;
    public static final int CATE_DISPLAY = 1;
    public static final int CATEGORY_CHANGEABLE = 0;
    public static final int CATEGORY_FIXED = 1;

    public boolean useTangram = false;


    private String FOCUS_CATEGORY = "focus";

    public TitleCategoryBean() {
        // Defaults to shown, matching the default fromJSON uses when the display key is missing.
        display = 1;
    }

    /**
     * Copies exactly the four fields equals compares, plus name, icon and hasCard, so the copy
     * equals the original; lists, type, position and the other fields are left at their defaults.
     */
    public TitleCategoryBean createNew(){
        TitleCategoryBean bean = new TitleCategoryBean();
        bean.rank_name = this.rank_name;
        bean.name = this.name;
        bean.icon = this.icon;
        bean.card_name = this.card_name;
        bean.card_exist = this.card_exist;
        bean.hasCard = this.hasCard;
        bean.display = this.display;
        return bean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TitleCategoryBean)) {
            return false;
        }
        TitleCategoryBean another = (TitleCategoryBean) obj;
        // Two beans are equal when the string concatenations of rank_name, card_exist, card_name
        // and display match, e.g. "hot", "1", null, 1 gives "hot1null1"; null fields become
        // "null", so two null rank_names still compare equal.
        String me = rank_name + card_exist
                + card_name + display;
        String other = another.rank_name + another.card_exist
                + another.card_name + another.display;
        return me.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same concatenated string equals compares, so equal beans always get equal
        // hash codes.
        return (rank_name + card_exist + card_name + display).hashCode();
    }

    public boolean hasSub() {
        return sub != null && sub.size() > 0;
    }

    public boolean hasHotEntry() {
        return hotEntryList != null && hotEntryList.size() > 0;
    }


    /**
     * Returns null for a null object; missing string keys become "" through optString and missing
     * int keys become 0, except display, which becomes 1. The fixed key is not read, so parsed
     * beans are never fixed.
     */
    public static TitleCategoryBean fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        TitleCategoryBean cate = new TitleCategoryBean();
        cate.rank_name = obj.optString(RANK_NAME);
        cate.name = obj.optString(NAME);
        cate.icon = obj.optString(ICON);
        cate.position = obj.optInt(POSITION);
        cate.display = obj.optInt(DISPLAY, 1);
        cate.isRedPacket = obj.optString("is_red_packet", "0");
        cate.type = obj.optString(TYPE);
        cate.banner = obj.optString(BANNER);
        cate.link = obj.optString(LINK);
        // sub stays null when the key is absent or not an array, so hasSub then returns false; an
        // empty array gives an empty list, which hasSub also reports as false.
        JSONArray sub = obj.optJSONArray(SUB);
        if (sub != null) {
            int len = sub.length();
            List<SubCategory> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                // Each array element must be a JSON object for the cast and the optString calls
                // that follow.
                JSONObject jsonObject = (JSONObject) sub.opt(i);
                SubCategory subCategory = new SubCategory();
                subCategory.name = jsonObject.optString(SUB_NAME);
                subCategory.rank_name = jsonObject.optString(SUB_RANK_NAME);
                subCategory.card_name = jsonObject.optString(SUB_CARD_NAME);
                subCategory.exist = jsonObject.optString(SUB_CARD_EXIT);
                subCategory.type = jsonObject.optString(TYPE);
                subCategory.banner = jsonObject.optString(BANNER);
                subCategory.link = jsonObject.optString(LINK);
                list.add(subCategory);
            }
            cate.sub = list;
        }
        // Parsed the same way as sub; a missing array leaves hotEntryList null and hasHotEntry
        // false.
        JSONArray hot_entry = obj.optJSONArray(HOT_ENTRY);
        if (hot_entry != null) {
            int len = hot_entry.length();
            List<HotEntry> hotEntryList = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = (JSONObject) hot_entry.opt(i);
                HotEntry hotEntry = new HotEntry();
                hotEntry.image = jsonObject.optString(HOT_ENTRY_IMAGE);
                hotEntry.title = jsonObject.optString(HOT_ENTRY_TITLE);
                hotEntry.title_color = jsonObject.optString(HOT_ENTRY_TITLE_COLOR);
                hotEntry.url = jsonObject.optString(HOT_ENTRY_URL);
                hotEntryList.add(hotEntry);
            }
            cate.hotEntryList = hotEntryList;
        }
        return cate;

    }

    /**
     * Produces {"category": {rank_name, name, icon, position, display, fixed, type}, "card":
     * {exist, card_name}}; the sub-channels, hot tags, banner, link and red-packet flag are not
     * written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject categoryObj = new JSONObject();
        categoryObj.put(RANK_NAME, rank_name);
        categoryObj.put(NAME, name);
        categoryObj.put(ICON, icon);
        categoryObj.put(POSITION, position);
        categoryObj.put(DISPLAY, display);
        categoryObj.put(FIXED, fixed);
        categoryObj.put(TYPE, type);

        JSONObject cardObj = new JSONObject();
        cardObj.put(CARD_EXIST, card_exist);
        cardObj.put(CARD_NAME, card_name);

        JSONObject obj = new JSONObject();
        obj.put(CATEGORY, categoryObj);
        obj.put(CARD, cardObj);

        return obj;
    }


    /**
     * 是否和此类型相同
     */
    private boolean isType(String type) {
        // The comparison is exact and case-sensitive, and a null this.type yields false.
        if (type.equals(this.type))
            return true;
        else
            return false;

    }

    /**
     * 是否是直播
     */
    public boolean isHot() {
        // Matches the "live" type, not HOT_CATEGORY.
        return isType(LIVE_CATEGOTY);
    }

    public boolean isFeed() {
        return isType(FEED_CATEGOTY);
    }

    public boolean isSchool_RankName() {
        return isType(SCHOOL_CATEGOTY);
    }

    public boolean isPK() {
        return isType(PK_CATEGORY);
    }

    /**
     * 是否是H5
     */
    public boolean isH5() {
        return isType(H5_CATEGORY);
    }

    public boolean isHotnewfeeds() {
        return isType(HOTNEWFEEDS_CATEGORY);
    }

    public boolean isChannel() {
        return isType(CHANNEL_CATEGORY);
    }

    public boolean isChiji() {
        return isType(CHIJI_CATEGORY);
    }

    public boolean isFocuse() {
        return isType(FOCUS_CATEGORY);
    }

    public boolean isVideo() {
        return isType(VIDEO_CATEGORY);
    }

    public boolean isOutfoor() {
        return isType(OUTDOOR_CATEGORY);
    }

    public boolean isVideoMulti() {
        return isType(VIDEO_MULTI);
    }

    /**
     * 是否是城市分类
     */
    public boolean isCity() {
        return isType(CITY_CATEGORY);
    }

    public boolean isUnknownCity() {
        // True only for the exact city type when displayName is null or empty.
        if (isCity() && TextUtils.isEmpty(displayName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是附近频道
     */

    public boolean isNearby() {
        return isType(NEARBY_CATEGORY);
    }

    public boolean isLatest() {
        return isType(LATEST_CATEGORY);
    }

    public boolean isGuessLike() {
        return isType(GUESS_LIKE_CATEGORY);
    }

    public boolean isGame() {
        return isType(GAME_CATEGORY);
    }


    /**
     * Builds a new instance on every call, setting rank_name but not type.
     */
    public static final TitleCategoryBean getNearBy() {
        TitleCategoryBean nearby = new TitleCategoryBean();
        nearby.rank_name = NEARBY_CATEGORY;
        nearby.name = Utils.getString(R.string.nearby_name);
        nearby.position = 1;
        nearby.display = 1;
        nearby.fixed = 0;
        nearby.isRedPacket = RED_PACKET_TOKEN;
        return nearby;
    }

    public boolean isFixed() {
        return fixed == 1;
    }

    public boolean showRedPacket() {
        return RED_PACKET_TOKEN.equals(isRedPacket);
    }


    /**********Parcelable start ***********************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back positionally, so any field added, removed
        // or reordered here must change there in the same place.
        dest.writeString(this.rank_name);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.position);
        dest.writeInt(this.display);
        dest.writeInt(this.fixed);
        dest.writeString(this.type);
        dest.writeString(this.displayName);
        dest.writeString(this.requestName);
        dest.writeString(this.card_exist);
        dest.writeString(this.card_name);
        // Parcel has no boolean writer here, so the flag is stored as byte 1 or 0 and read back as
        // nonzero.
        dest.writeByte(this.hasCard ? (byte) 1 : (byte) 0);
        dest.writeString(this.hot_name);
        dest.writeString(this.isRedPacket);
        dest.writeTypedList(this.sub);
        dest.writeTypedList(this.hotEntryList);
    }

    protected TitleCategoryBean(Parcel in) {
        this.rank_name = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.position = in.readInt();
        this.display = in.readInt();
        this.fixed = in.readInt();
        this.type = in.readString();
        this.displayName = in.readString();
        this.requestName = in.readString();
        this.card_exist = in.readString();
        this.card_name = in.readString();
        this.hasCard = in.readByte() != 0;
        this.hot_name = in.readString();
        this.isRedPacket = in.readString();
        // A null list written by writeTypedList is restored as null, and an empty list is restored
        // as an empty list.
        this.sub = in.createTypedArrayList(SubCategory.CREATOR);
        this.hotEntryList = in.createTypedArrayList(HotEntry.CREATOR);
    }

    public static final Creator<TitleCategoryBean> CREATOR = new Creator<TitleCategoryBean>() {
        @Override
        public TitleCategoryBean createFromParcel(Parcel source) {
            return new TitleCategoryBean(source);
        }

        @Override
        public TitleCategoryBean[] newArray(int size) {
            return new TitleCategoryBean[size];
        }
    };
    /**********Parcelable end ***********************************/

}
