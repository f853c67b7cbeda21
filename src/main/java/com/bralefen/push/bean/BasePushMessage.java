package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

/**
 * A push message: its type, title, text, time and trace id, the sender, and the vendor cast id and
 * content a system notification carries. Each type's bean reads its own keys in parse.
 */
public class BasePushMessage extends BaseBean {
    public int mType;
    public String mTitle;
    public String mText;
    public long mTime;
    public String mTraceid;
    public String sendUserId;
    public String selfId;
    public String pushCastid;
    public String pushContent;

    public BasePushMessage() {
    }

    protected BasePushMessage(Parcel in) {
        super(in);
        mType = in.readInt();
        mTitle = in.readString();
        mText = in.readString();
        mTime = in.readLong();
        mTraceid = in.readString();
        sendUserId = in.readString();
        selfId = in.readString();
        pushCastid = in.readString();
        pushContent = in.readString();
    }

    /** Reads the sender and the vendor fields; missing keys leave them as they were. */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("uid")) {
            sendUserId = json.optString("uid");
        } else if (json.has("userid")) {
            sendUserId = json.optString("userid");
        }
        if (json.has("castid")) {
            pushCastid = json.optString("castid");
        }
        if (json.has("push_content")) {
            pushContent = json.optString("push_content");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeLong(mTime);
        dest.writeString(mTraceid);
        dest.writeString(sendUserId);
        dest.writeString(selfId);
        dest.writeString(pushCastid);
        dest.writeString(pushContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BasePushMessage> CREATOR = new Parcelable.Creator<BasePushMessage>() {
        @Override
        public BasePushMessage createFromParcel(Parcel in) {
            return new BasePushMessage(in);
        }

        @Override
        public BasePushMessage[] newArray(int size) {
            return new BasePushMessage[size];
        }
    };
}
