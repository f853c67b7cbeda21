package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture post in a feed list; images are the picture urls ("feed".images).
 */
public class ImageFeed extends BaseFocusFeed {
    public List<String> images;

    public ImageFeed() {
        this.type = TYPE_IMAGE;
    }

    protected ImageFeed(Parcel in, int type) {
        super(in, type);
        this.images = in.createStringArrayList();
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static ImageFeed fromJSON(JSONObject data) {
        ImageFeed result = new ImageFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
        JSONArray array = feed.optJSONArray("images");
        if (array != null) {
            images = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                images.add(array.optString(i));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.images);
    }
}
