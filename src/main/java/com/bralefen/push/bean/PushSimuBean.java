/*
 * Reads a live-room notice together with its sender's profile.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A live-room notice (type 32), from the user named in its extends.
 */
public class PushSimuBean extends BasePushMessage {
    public AuchorBean user;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        JSONObject ext = json.optJSONObject("extends");
        // The user comes from extends.user when an "extends" object exists, and from a top-level
        // "user" only when it doesn't; when neither yields an object, user keeps its earlier
        // value.
        JSONObject userJson = (ext != null ? ext : json).optJSONObject("user");
        if (userJson != null) {
            user = JSONUtils.fromJson(AuchorBean.class, userJson.toString());
        }
    }
}
