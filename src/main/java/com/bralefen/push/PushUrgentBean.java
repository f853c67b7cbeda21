/*
 * Holds a push message with an urgent-display payload: an image, a scheme, creation and end times,
 * and optional rich data made of a background, image, title and subtitle. parse fills these fields
 * from the push JSON and keeps the JSON itself. It then hands this same instance to
 * UrgentActivityManager on a background thread. The bean is also Parcelable, and its parcel holds
 * the base message followed by display_img, scheme, creatime and endtime in that order.
 */
package com.bralefen.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.firstcharge.dialog.UrgentActivityManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.thread.ThreadUtils;

import org.json.JSONObject;

public class PushUrgentBean extends BasePushMessage {
    /**
     * The raw JSON given to the most recent parse call.
     */
    public JSONObject mPushJson;
    public String display_img;
    public String scheme;
    public long creatime;
    public long endtime;
    public PushRichData richData;

    /**
     * Its parcel constructor reads bg, img, title and subtitle in the same order that
     * writeToParcel writes them, so the two must change together.
     */
    public static class PushRichData implements Parcelable {
        public String bg;
        public String img;
        public String title;
        public String subtitle;

        protected PushRichData(Parcel in) {
            bg = in.readString();
            img = in.readString();
            title = in.readString();
            subtitle = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bg);
            dest.writeString(img);
            dest.writeString(title);
            dest.writeString(subtitle);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PushRichData> CREATOR = new Creator<PushRichData>() {
            @Override
            public PushRichData createFromParcel(Parcel in) {
                return new PushRichData(in);
            }

            @Override
            public PushRichData[] newArray(int size) {
                return new PushRichData[size];
            }
        };

    }

    public PushUrgentBean() {

    }

    @Override
    public void parse(JSONObject push) {
        // The base class fields are parsed first, from the same JSON object.
        super.parse(push);
        mPushJson = push;
        // optString and optLong return an empty string or 0 for a missing key, so absent fields
        // leave defaults instead of throwing.
        this.display_img = mPushJson.optString("display_img");
        this.scheme = mPushJson.optString("scheme");
        this.creatime = mPushJson.optLong("creatime");
        this.endtime = mPushJson.optLong("endtime");
        // richData is set only when the key maps to a JSON object. It is converted through
        // JSONUtils.fromJson from the object's string form; otherwise the field keeps its previous
        // value.
        if (push.has("richData")) {
            JSONObject rich = push.optJSONObject("richData");
            if (rich != null) {
                this.richData = JSONUtils.fromJson(PushRichData.class, rich.toString());
            }
        }
        if (push != null) {
            LogManagerLite.getInstance().log("xiaoli: 收到热门挂件Push消息" + push.toString());
        }
        // The save runs asynchronously, so the bean may not yet be stored when parse returns. The
        // manager receives this same instance.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                UrgentActivityManager.getInstance().saveUrgentPush(PushUrgentBean.this);
            }
        });
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields after the base class's own fields, in the exact order writeToParcel writes
     * them. Changing the order in one method requires the same change in the other.
     */
    protected PushUrgentBean(Parcel in) {
        super(in);
        display_img = in.readString();
        scheme = in.readString();
        creatime = in.readLong();
        endtime = in.readLong();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(display_img);
        dest.writeString(scheme);
        dest.writeLong(creatime);
        dest.writeLong(endtime);
    }

    /**
     * Used by Android to rebuild a PushUrgentBean from a Parcel, through the protected
     * constructor.
     */
    public static final Creator<PushUrgentBean> CREATOR = new Creator<PushUrgentBean>() {
        @Override
        public PushUrgentBean createFromParcel(Parcel in) {
            return new PushUrgentBean(in);
        }

        @Override
        public PushUrgentBean[] newArray(int size) {
            return new PushUrgentBean[size];
        }
    };
}
