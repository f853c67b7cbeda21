package com.bralefen.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event payload for the gift panel. type is TYPE_GIFT or TYPE_BACKPACK.
 */
public class GiftViewEventBean implements Parcelable {

    public final static int TYPE_GIFT = 1;
    public final static int TYPE_BACKPACK = 2;
    // 1礼物 2背包礼物
    public int type;
    // 作者id
    public String authorUid;

    public static final Creator<GiftViewEventBean> CREATOR = new Creator<GiftViewEventBean>() {
        @Override
        public GiftViewEventBean createFromParcel(Parcel in) {
            return new GiftViewEventBean(in);
        }

        @Override
        public GiftViewEventBean[] newArray(int size) {
            return new GiftViewEventBean[size];
        }
    };

    public GiftViewEventBean(int type, String authorUid) {
        this.type = type;
        this.authorUid = authorUid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type and authorUid are written and read back in this order, so this method and the
        // Parcel constructor must change together.
        dest.writeInt(this.type);
        dest.writeString(this.authorUid);
    }

    protected GiftViewEventBean(Parcel in) {
        this.type = in.readInt();
        this.authorUid = in.readString();
    }
}
