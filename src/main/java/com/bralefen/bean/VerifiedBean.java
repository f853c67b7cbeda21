/*
 * Carries a user's verification details through a Parcel: kind, official flag, real name,
 * credentials and a label list, in one fixed order shared by both parcel methods.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A user's verification: its kind, the verified real name, the credentials text and labels.
 */
public class VerifiedBean implements Parcelable {
    /**
     * Kind of verification; 0 is none.
     */
    public int type;
    public boolean official;
    public String realname;
    public String credentials;
    public List<String> label;

    public VerifiedBean() {
    }

    protected VerifiedBean(Parcel in) {
        this.type = in.readInt();
        // official travels as a byte, 1 for true and 0 for false. label comes back null if it was
        // written as null.
        this.official = in.readByte() != 0;
        this.realname = in.readString();
        this.credentials = in.readString();
        this.label = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // The write order type, official, realname, credentials, label must match the Parcel
        // constructor field for field.
        dest.writeByte(this.official ? (byte) 1 : (byte) 0);
        dest.writeString(this.realname);
        dest.writeString(this.credentials);
        dest.writeStringList(this.label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VerifiedBean> CREATOR = new Creator<VerifiedBean>() {
        @Override
        public VerifiedBean createFromParcel(Parcel in) {
            return new VerifiedBean(in);
        }

        @Override
        public VerifiedBean[] newArray(int size) {
            return new VerifiedBean[size];
        }
    };
}
