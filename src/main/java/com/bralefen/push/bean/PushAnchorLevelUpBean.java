package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * The anchor's charm level went up: the new level.
 */
public class PushAnchorLevelUpBean extends BasePushMessage {
    public int charmlevel;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        charmlevel = json.optInt("charmlevel");
    }
}
