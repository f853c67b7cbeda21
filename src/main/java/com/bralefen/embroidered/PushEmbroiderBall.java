/*
 * Holds an embroidered-ball invite read from push JSON. parse fills the fields after the base
 * message has parsed its own. The Parcel constructor and writeToParcel move the same fields in the
 * same order, so the invite can travel in an Intent or Bundle, and CREATOR rebuilds it on the
 * other side.
 */
package com.bralefen.embroidered;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * The embroidered-ball invite (push 249): its two lines of text, the host's video (type 1 by sn and
 * usign, type 2 by url), the gift video, the host, the room and ball to join, and when it expires.
 */
public class PushEmbroiderBall extends BasePushMessage {
    public String text1;
    public String text2;
    public int type;
    public String sn;
    public String usign;
    public String video_url;
    public String video_gift_url;
    public String md5;
    public int repeat_times;
    public int width;
    public int height;
    public long expireTime;
    public String liveid;
    public String ball_id;
    public AuchorBean author_info;

    public PushEmbroiderBall() {
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A null json leaves every field here at its default: null, 0 or 0L.
        if (json == null) {
            return;
        }
        text1 = json.optString("text1");
        text2 = json.optString("text2");
        type = json.optInt("type");
        // sn, usign and video_url stay null when their key is absent. Other strings become ""
        // through optString, so only these three can be tested for null to see which video source
        // was sent.
        sn = json.has("sn") ? json.optString("sn") : null;
        usign = json.has("usign") ? json.optString("usign") : null;
        video_url = json.has("video_url") ? json.optString("video_url") : null;
        video_gift_url = json.optString("video_gift_url");
        md5 = json.optString("md5");
        repeat_times = json.optInt("repeat_times");
        width = json.optInt("width");
        height = json.optInt("height");
        // A missing expire_time gives 0.
        expireTime = json.optLong("expire_time");
        liveid = json.optString("liveid");
        ball_id = json.optString("ball_id");
        JSONObject author = json.optJSONObject("author_info");
        if (author != null) {
            // author_info is rebuilt from the object's JSON text. It stays null when the key is
            // absent or is not an object.
            author_info = com.engine.utils.JSONUtils.fromJson(AuchorBean.class, author.toString());
        }
    }

    protected PushEmbroiderBall(Parcel in) {
        // These reads must match writeToParcel field for field and type for type. Adding, removing
        // or swapping a field on only one side shifts every later value.
        super(in);
        text1 = in.readString();
        text2 = in.readString();
        type = in.readInt();
        sn = in.readString();
        usign = in.readString();
        video_url = in.readString();
        video_gift_url = in.readString();
        md5 = in.readString();
        repeat_times = in.readInt();
        width = in.readInt();
        height = in.readInt();
        expireTime = in.readLong();
        liveid = in.readString();
        ball_id = in.readString();
        // The AuchorBean class loader is passed so the nested parcelable can be recreated.
        author_info = in.readParcelable(AuchorBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text1);
        dest.writeString(text2);
        dest.writeInt(type);
        dest.writeString(sn);
        dest.writeString(usign);
        dest.writeString(video_url);
        dest.writeString(video_gift_url);
        dest.writeString(md5);
        dest.writeInt(repeat_times);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(expireTime);
        dest.writeString(liveid);
        dest.writeString(ball_id);
        // A null author_info is written as null, and readParcelable gives it back as null.
        dest.writeParcelable(author_info, flags);
    }

    public static final Parcelable.Creator<PushEmbroiderBall> CREATOR = new Parcelable.Creator<PushEmbroiderBall>() {
        @Override
        public PushEmbroiderBall createFromParcel(Parcel in) {
            return new PushEmbroiderBall(in);
        }

        @Override
        public PushEmbroiderBall[] newArray(int size) {
            // Returns an array of the given size filled with nulls, as Parcelable.Creator
            // requires.
            return new PushEmbroiderBall[size];
        }
    };
}
