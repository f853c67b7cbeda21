package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A party-room link ended (type 243): the live, the user whose link ended and why.
 */
public class ProomEndBean extends BasePushMessage {
    public String live_id;
    public String uid;
    public String reason;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        live_id = json.optString("live_id");
        uid = json.optString("uid");
        reason = json.optString("reason");
    }
}
