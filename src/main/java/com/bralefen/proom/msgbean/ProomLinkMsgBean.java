package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A party-room link message (types 236 to 242): the live it belongs to and the user it names.
 */
public class ProomLinkMsgBean extends BasePushMessage {
    public String live_id;
    public String uid;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        live_id = json.optString("live_id");
        uid = json.optString("uid");
    }

    @Override
    public String toString() {
        return "ProomLinkMsgBean{type=" + mType + ", live_id=" + live_id + ", uid=" + uid + "}";
    }
}
