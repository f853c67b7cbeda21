/*
 * Reads the policy's address and version from a privacy-update push.
 */
package com.bralefen.base.disturb;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * The privacy policy was updated (type 357).
 */
public class PushPrivacyUpdateBean extends BasePushMessage {
    public String url;
    public String version;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        // Without a fallback, a missing key gives an empty string rather than null.
        url = json.optString("url");
        version = json.optString("version");
    }
}
