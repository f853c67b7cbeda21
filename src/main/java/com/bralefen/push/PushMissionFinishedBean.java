/*
 * Reads a finished-mission push: super.parse first takes the sender and vendor fields, then the
 * mission id and scene are read, each 0 when its key is missing.
 */
package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A mission was finished (type 158).
 */
public class PushMissionFinishedBean extends BasePushMessage {
    public int mission_id;
    public int scene;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        mission_id = json.optInt("mission_id");
        scene = json.optInt("scene");
    }
}
