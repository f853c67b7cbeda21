package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A wake-up push (types 83, 85) that only notifies; a tap opens its scheme (the main screen when
 * it has none).
 */
public class PushWeakUpBean extends BasePushMessage {
    public String scheme;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        JSONObject ext = json.optJSONObject("extends");
        scheme = json.optString("scheme", ext == null ? "" : ext.optString("scheme"));
    }
}
