package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A greeting (type 252), kept only when it is addressed to you; it expires at "expire".
 */
public class PushSayHelloBean extends BasePushMessage {
    public String receiver;
    public long expire;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        receiver = json.optString("receiver");
    }
}
