/*
 * Reads a knight-group arrival push: after the common sender and vendor fields, it reads the
 * content and the name, each an empty string when its key is missing.
 */
package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A knight group arrives in the room (type 251).
 */
public class KnightGroupBefallingBean extends BasePushMessage {
    public String content;
    public String name;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        content = json.optString("content");
        name = json.optString("name");
    }
}
