package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * Progress of the author's fans-group task (type 220): how far of how much.
 */
public class ChatFansGroupTaskProgress extends BaseChat {
    public String anchor;
    public int progress;
    public int total;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        anchor = extendsObj.optString("anchor");
        progress = extendsObj.optInt("progress");
        total = extendsObj.optInt("total");
        return true;
    }
}
