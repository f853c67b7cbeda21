/*
 * Holds one sub-category's seven string fields, built from a JSON object by fromJSON or carried
 * between components as a Parcelable. fromJSON reads each field under a key constant of
 * TitleCategoryBean, so renaming a key there changes what is parsed here. The Parcel constructor
 * and writeToParcel must list the fields in the same order, and CREATOR ties unparcelling to that
 * constructor.
 */
package com.rallavel.lib.tabindiactorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A second-level channel of a home category (the "sub" list), read with the keys
 * TitleCategoryBean names.
 */
public class SubCategory implements Parcelable {
    public String name;
    public String rank_name;
    public String card_name;
    public String exist;
    public String type;
    public String banner;
    public String link;

    public SubCategory() {
    }

    public static SubCategory fromJSON(JSONObject obj) {
        // A null object yields null rather than an empty bean, so callers must check the result.
        if (obj == null) {
            return null;
        }
        SubCategory sub = new SubCategory();
        // optString never returns null, and a missing key gives an empty string, so no field of a
        // parsed bean is null.
        sub.name = obj.optString(TitleCategoryBean.SUB_NAME);
        sub.rank_name = obj.optString(TitleCategoryBean.SUB_RANK_NAME);
        sub.card_name = obj.optString(TitleCategoryBean.SUB_CARD_NAME);
        sub.exist = obj.optString(TitleCategoryBean.SUB_CARD_EXIT);
        sub.type = obj.optString(TitleCategoryBean.TYPE);
        sub.banner = obj.optString(TitleCategoryBean.BANNER);
        sub.link = obj.optString(TitleCategoryBean.LINK);
        return sub;
    }

    /**
     * This must mirror writeToParcel's order; a field added to one method but not the other shifts
     * every later read.
     */
    protected SubCategory(Parcel in) {
        name = in.readString();
        rank_name = in.readString();
        card_name = in.readString();
        exist = in.readString();
        type = in.readString();
        banner = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(rank_name);
        dest.writeString(card_name);
        dest.writeString(exist);
        dest.writeString(type);
        dest.writeString(banner);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel source) {
            return new SubCategory(source);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
