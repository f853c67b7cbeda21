package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Progress of a host task (type 93): type 2 carries finished and limit counts.
 */
public class PushTaskProgressBean extends BasePushMessage {
    public int type;
    public int finish;
    public int limit;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        type = json.optInt("type");
        finish = json.optInt("finish");
        limit = json.optInt("limit");
    }
}
