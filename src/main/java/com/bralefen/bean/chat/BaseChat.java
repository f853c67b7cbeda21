package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A live-room chat message: its type, text and room, parsed from the chat-room JSON
 * ({"type":..,"text":..,"roomid":..,"extends":{..}}); each subclass reads its own extends.
 */
public class BaseChat {
    public int type;
    public String text;
    public String roomId;
    public int level;
    public int errno;
    public String errmsg;
    public JSONObject extendsJson;

    /** Reads the common fields, then the type's own extends; false when the JSON is not a chat. */
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        type = json.optInt("type", type);
        text = json.optString("text", text);
        if (json.has("roomid")) {
            roomId = json.optString("roomid");
        }
        extendsJson = json.optJSONObject("extends");
        return parseExtends(type, extendsJson);
    }

    /** A plain chat carries nothing more than its text. */
    public boolean parseExtends(int type, JSONObject extendsObj) {
        return true;
    }
}
