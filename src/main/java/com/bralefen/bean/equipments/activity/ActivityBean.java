/*
 * Carries a user's equipment across Android parcels. Each slot is an ActivityItemBean or
 * TitleCardBean, written with writeParcelable and read back with readParcelable in the same order,
 * so a null slot comes back as null. The plain fields serve live rooms and the _voice fields serve
 * voice rooms.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's equipped items. Each comes in two forms: the plain one for live rooms and the "_voice" one
 * for voice rooms (ProomStateGetter).
 */
public class ActivityBean implements Parcelable {
    public ActivityItemBean approach;
    public ActivityItemBean approach_voice;
    public ActivityItemBean mounts;
    public ActivityItemBean mounts_voice;
    public ActivityItemBean chatbg;
    public ActivityItemBean chatbg_voice;
    public ActivityItemBean minicard;
    public ActivityItemBean minicard_voice;
    public TitleCardBean title;
    public TitleCardBean title_voice;
    /** The avatar border (an equipment id of LaShouBaseManager). */
    public ActivityItemBean border;
    public ActivityItemBean border_voice;

    public ActivityBean() {
    }

    /**
     * Reads the twelve slots in exactly the order writeToParcel writes them. title comes after
     * minicard_voice, and title_voice is last rather than beside title. A new or moved field must
     * change both methods together, or every later slot reads the wrong bytes.
     */
    protected ActivityBean(Parcel in) {
        this.approach = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.approach_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.mounts = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.mounts_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.chatbg = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.chatbg_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.minicard = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.minicard_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.title = in.readParcelable(TitleCardBean.class.getClassLoader());
        this.border = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.border_voice = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.title_voice = in.readParcelable(TitleCardBean.class.getClassLoader());
    }

    /**
     * The write order here is the contract the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.approach, flags);
        dest.writeParcelable(this.approach_voice, flags);
        dest.writeParcelable(this.mounts, flags);
        dest.writeParcelable(this.mounts_voice, flags);
        dest.writeParcelable(this.chatbg, flags);
        dest.writeParcelable(this.chatbg_voice, flags);
        dest.writeParcelable(this.minicard, flags);
        dest.writeParcelable(this.minicard_voice, flags);
        dest.writeParcelable(this.title, flags);
        dest.writeParcelable(this.border, flags);
        dest.writeParcelable(this.border_voice, flags);
        dest.writeParcelable(this.title_voice, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild an ActivityBean from a parcel and size arrays of it. readParcelable
     * finds this static field when a holder reads an ActivityBean.
     */
    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel in) {
            return new ActivityBean(in);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };
}
