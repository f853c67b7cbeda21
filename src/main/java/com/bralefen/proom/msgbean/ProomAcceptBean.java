package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A party-room link was accepted (type 239): the live it belongs to.
 */
public class ProomAcceptBean extends BasePushMessage {
    public String live_id;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        live_id = json.optString("live_id");
    }
}
