package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A reminder to sign in to the author's fans group (type 280), with the do-not-disturb rule to
 * queue it by (mode, and how many seconds it may wait).
 */
public class ChatFansGroupSignRemind extends BaseChat {
    public String anchor;
    public Disturb disturb;

    public static class Disturb {
        public String mode;
        public long expire;
    }

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        anchor = extendsObj.optString("anchor", null);
        JSONObject disturbJson = extendsObj.optJSONObject("disturb");
        if (disturbJson != null) {
            disturb = new Disturb();
            disturb.mode = disturbJson.optString("mode");
            disturb.expire = disturbJson.optLong("expire");
        }
        return true;
    }
}
