/*
 * Moves the hidden-profile map across Parcel boundaries; writeToParcel and the Parcel constructor
 * must read and write the same fields in the same order, and Android rebuilds instances through
 * CREATOR.
 */
package com.bralefen.lashou.nobilityconfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The hiding privileges of a noble.
 */
public class HiddenPrivilegeBean implements Parcelable {
    /**
     * Option name → "1" when that part of the profile is hidden.
     */
    public HashMap<String, String> hidden_profiles;

    public HiddenPrivilegeBean() {
    }

    @SuppressWarnings("unchecked")
    protected HiddenPrivilegeBean(Parcel in) {
        // The map travels as one Serializable, so a null map comes back as null; the cast is
        // unchecked because readSerializable returns a plain Serializable.
        this.hidden_profiles = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.hidden_profiles);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<HiddenPrivilegeBean> CREATOR = new Creator<HiddenPrivilegeBean>() {
        @Override
        public HiddenPrivilegeBean createFromParcel(Parcel in) {
            return new HiddenPrivilegeBean(in);
        }

        @Override
        public HiddenPrivilegeBean[] newArray(int size) {
            return new HiddenPrivilegeBean[size];
        }
    };
}
