package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * An official message (types 25, 26, 28, 118); a silent one shows no notification.
 */
public class PushOfficialBean extends BasePushMessage {
    public String contents;
    public boolean silence;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        contents = json.optString("contents");
        silence = json.optBoolean("silence");
    }
}
