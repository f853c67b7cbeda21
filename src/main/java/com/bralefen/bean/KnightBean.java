package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The knight a user is in a span room.
 */
public class KnightBean implements Parcelable {

    public KnightBean() {
    }

    /**
     * The knight given in an answer's data (its JSON text: a "knight" object), or null when the
     * data names none.
     */
    public static KnightBean parseFromResponse(String json) {
        com.google.gson.JsonElement data = json == null ? null : com.google.gson.JsonParser.parseString(json);
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("knight")
                || !data.getAsJsonObject().get("knight").isJsonObject()) {
            return null;
        }
        return new KnightBean();
    }

    protected KnightBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnightBean> CREATOR = new Creator<KnightBean>() {
        @Override
        public KnightBean createFromParcel(Parcel in) {
            return new KnightBean(in);
        }

        @Override
        public KnightBean[] newArray(int size) {
            return new KnightBean[size];
        }
    };
}
