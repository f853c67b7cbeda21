/*
 * Reads a level-up push: uid, type, level, rank and url as plain values, each empty or 0 when
 * missing, and then the privilege list.
 */
package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Your level went up (type 36): the new level, rank and the privileges it opens.
 */
public class PushUserLevelBean extends BasePushMessage {
    public String uid;
    public int type;
    public int level;
    public int rank;
    public String url;
    public java.util.ArrayList<String> privilege;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        uid = json.optString("uid");
        type = json.optInt("type");
        level = json.optInt("level");
        rank = json.optInt("rank");
        url = json.optString("url");
        org.json.JSONArray privilegeArray = json.optJSONArray("privilege");
        // When the key is absent, privilege stays as it was, which is null on a fresh bean. An
        // empty array gives an empty list, and the entries keep their array order as strings.
        if (privilegeArray != null) {
            privilege = new java.util.ArrayList<>();
            for (int i = 0; i < privilegeArray.length(); i++) {
                privilege.add(privilegeArray.optString(i));
            }
        }
    }
}
