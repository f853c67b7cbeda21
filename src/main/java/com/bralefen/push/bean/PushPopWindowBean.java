package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A pop window to show (type 274).
 */
public class PushPopWindowBean extends BasePushMessage {
    public String scheme;
    public String img;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        scheme = json.optString("scheme");
        img = json.optString("img");
    }
}
