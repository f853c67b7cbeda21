package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * A row of hot action icons in a feed list.
 */
public class ActionFeedHot extends BaseFeed {
    public ActionFeedHot() {
        this.type = TYPE_ACTION_ICONS_HOT;
    }

    public ActionFeedHot(Parcel in, int type) {
        super(in);
        this.type = type;
    }

    public static ActionFeedHot fromJSON(JSONObject data) {
        return new ActionFeedHot();
    }
}
