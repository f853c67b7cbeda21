/*
 * Builds a tag-row feed either from JSON through fromJSON, or from a Parcel, where the base feed
 * fields come first and the tag list follows.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of hot words (tags) in a feed list or on the search page; items come from "tags".
 */
public class TagsBannerFeed extends BaseFeed {
    public List<TagBannerItem> tags;

    public TagsBannerFeed() {
        this.type = TYPE_TAGS_BANNER;
    }

    public TagsBannerFeed(Parcel in, int type) {
        // The base feed's fields sit first in the Parcel, so super must read before the tags. The
        // type argument is assigned after it.
        super(in);
        this.type = type;
        this.tags = in.createTypedArrayList(TagBannerItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.tags);
    }

    public static TagsBannerFeed fromJSON(JSONObject data) {
        TagsBannerFeed feed = new TagsBannerFeed();
        JSONArray array = data.optJSONArray("tags");
        // A missing or non-array "tags" leaves tags null. Entries that are not objects are
        // skipped, and a missing name or url becomes an empty string.
        if (array != null) {
            feed.tags = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    TagBannerItem tag = new TagBannerItem();
                    tag.name = item.optString("name");
                    tag.url = item.optString("url");
                    feed.tags.add(tag);
                }
            }
        }
        return feed;
    }
}
