package com.bralefen.bean.chat;

import com.bralefen.bean.Relay;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The room's stream changed (type 154): its type, the stream name and the relay to play it.
 */
public class ChatStream extends BaseChat {
    public int streamType;
    public String stream;
    public Relay relay;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        streamType = extendsObj.optInt("type");
        stream = extendsObj.optString("stream");
        JSONObject relayJson = extendsObj.optJSONObject("relay");
        if (relayJson != null) {
            relay = JSONUtils.fromJson(Relay.class, relayJson.toString());
        }
        return true;
    }
}
