package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice post in a feed list.
 */
public class VoiceFeed extends BaseFocusFeed {

    public VoiceFeed() {
        this.type = TYPE_VOICE;
    }

    protected VoiceFeed(Parcel in, int type) {
        super(in, type);
    }

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static VoiceFeed fromJSON(JSONObject data) {
        VoiceFeed result = new VoiceFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    /** The post's voice clips. */
    public List<Voice> voiceList = new ArrayList<>();

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
        voiceList = new ArrayList<>();
        JSONArray voices = feed.optJSONArray("voice");
        for (int i = 0; voices != null && i < voices.length(); i++) {
            JSONObject item = voices.optJSONObject(i);
            if (item != null) {
                Voice voice = new Voice();
                voice.url = item.optString("url");
                voice.duration = item.optInt("duration");
                voiceList.add(voice);
            }
        }
    }

    /**
     * A voice clip. changeState tells the list how its playing changed: 1 started, 2 progressed,
     * 3 finished.
     */
    public static class Voice {
        public String url;
        public int duration;
        public int changeState;
    }
}
