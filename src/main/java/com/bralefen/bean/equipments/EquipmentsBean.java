/*
 * Holds one ActivityBean that Gson fills from the JSON key "activity_mjb" and that Android Parcel
 * transfers carry as a nested Parcelable. writeToParcel and the Parcel constructor handle only
 * that field, so any field added later must be written and read in the same order in both.
 */
package com.bralefen.bean.equipments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralefen.bean.equipments.activity.ActivityBean;

public class EquipmentsBean implements Parcelable {

    @SerializedName("activity_mjb")
    public ActivityBean activity;

    public static final Creator<EquipmentsBean> CREATOR = new Creator<EquipmentsBean>() {
        @Override
        public EquipmentsBean createFromParcel(Parcel in) {
            return new EquipmentsBean(in);
        }

        @Override
        public EquipmentsBean[] newArray(int size) {
            return new EquipmentsBean[size];
        }
    };

    public EquipmentsBean() {
    }


    @Override
    public String toString() {
        return "EquipmentsBean{" +
                "activity=" + activity +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.activity, flags);
    }

    protected EquipmentsBean(Parcel in) {
        // Passes ActivityBean's class loader so the nested Parcelable can be rebuilt when it is
        // read back.
        this.activity = in.readParcelable(ActivityBean.class.getClassLoader());
    }
}
