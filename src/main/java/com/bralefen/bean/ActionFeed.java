package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * A row of action icons in a feed list.
 */
public class ActionFeed extends BaseFeed {
    public ActionFeed() {
        this.type = TYPE_ACTION_ICONS;
    }

    public ActionFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static ActionFeed fromJSON(JSONObject data) {
        return new ActionFeed();
    }
}
