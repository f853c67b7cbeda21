package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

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
    protected boolean parse(JSONObject json) {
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

    /** The room the chat belongs to. */
    public String getRelateid() {
        return roomId;
    }

    /**
     * A user named in the extends: a user object (read with Gson), or a bare uid; null if absent.
     */
    protected static AuchorBean readUser(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return null;
        }
        JSONObject user = obj.optJSONObject(key);
        if (user != null) {
            return JSONUtils.fromJson(AuchorBean.class, user.toString());
        }
        String uid = obj.optString(key);
        if (uid.isEmpty()) {
            return null;
        }
        AuchorBean bean = new AuchorBean();
        bean.uid = uid;
        return bean;
    }

    /** A plain chat carries nothing more than its text. */
    public boolean parseExtends(int type, JSONObject extendsObj) {
        return true;
    }
}
