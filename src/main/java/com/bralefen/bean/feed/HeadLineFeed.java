package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A headline post in a feed list.
 */
public class HeadLineFeed extends BaseFocusFeed {

    public HeadLineFeed() {
        this.type = TYPE_HEADLINE;
    }

    protected HeadLineFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static HeadLineFeed fromJSON(JSONObject data) {
        HeadLineFeed result = new HeadLineFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    /**
     * The headline's entries ("data" of the post): each a picture on either side, title,
     * subtitle and the page a click opens.
     */
    public List<HeadLineDataBean> data = new ArrayList<>();

    public static class HeadLineDataBean {
        public String imageL;
        public String imageR;
        public String title;
        public String subTitle;
        public String target;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
        this.data = new ArrayList<>();
        JSONArray entries = feed.optJSONArray("data");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            HeadLineDataBean bean = new HeadLineDataBean();
            bean.imageL = entry.optString("imageL");
            bean.imageR = entry.optString("imageR");
            bean.title = entry.optString("title");
            bean.subTitle = entry.optString("subTitle");
            bean.target = entry.optString("target");
            this.data.add(bean);
        }
    }
}
