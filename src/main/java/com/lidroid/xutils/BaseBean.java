package com.lidroid.xutils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The envelope fields of every server answer. ModelRequest fills them from the answer after the
 * bean itself is built from the answer's "data" object; data keeps that object as JSON text, so a
 * caller can still read keys the bean has no field for.
 */
public class BaseBean implements Parcelable {
    /**
     * 0 means success; any other value is the server's error code.
     */
    public int errno;
    public String errmsg;
    /**
     * Server-side handling time in milliseconds.
     */
    public long consume;
    public String md5;
    /**
     * Server time of the answer in milliseconds.
     */
    public long time;
    public String data;

    public BaseBean() {
    }

    /**
     * Reads in the order writeToParcel writes; subclasses call it before reading their own fields.
     */
    protected BaseBean(Parcel in) {
        this.errno = in.readInt();
        this.errmsg = in.readString();
        this.consume = in.readLong();
        this.md5 = in.readString();
        this.time = in.readLong();
        this.data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
        dest.writeLong(this.consume);
        dest.writeString(this.md5);
        dest.writeLong(this.time);
        dest.writeString(this.data);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
