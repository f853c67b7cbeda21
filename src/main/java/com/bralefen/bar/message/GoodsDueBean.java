package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Goods of yours have expired (type 248): in which room (relateId), whose (uid), the kind of
 * notice (type 1 shows a tip in the room) and its text.
 */
public class GoodsDueBean extends BasePushMessage {
    public String relateId;
    public String uid;
    public int type;
    public String text;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        relateId = json.optString("relateid", relateId);
        uid = json.optString("uid", uid);
        type = json.optInt("type", type);
        text = json.optString("text", text);
    }
}
