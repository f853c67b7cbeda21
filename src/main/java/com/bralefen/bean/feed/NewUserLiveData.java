package com.bralefen.bean.feed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms offered to a new user (FEED.NEW_USER_LIVE): the feed list, whose first item
 * carries the room-entry guide.
 */
public class NewUserLiveData extends BaseStoreData {
    public List<BaseFeed> feeds;
    private String json;

    /** The answer as it came, for logs. */
    public String data() {
        return json;
    }

    public static NewUserLiveData fromJSON(JSONObject json) {
        NewUserLiveData data = new NewUserLiveData();
        if (json == null) {
            return data;
        }
        data.json = json.toString();
        JSONArray array = json.optJSONArray("feeds");
        if (array != null) {
            data.feeds = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                BaseFeed feed = BaseFeed.fromJSON(array.optJSONObject(i));
                if (feed != null) {
                    data.feeds.add(feed);
                }
            }
        }
        return data;
    }

    public static class NewUserLiveParser implements IParser<NewUserLiveData> {
        @Override
        public NewUserLiveData parse(JSONObject data) {
            return NewUserLiveData.fromJSON(data);
        }
    }
}
