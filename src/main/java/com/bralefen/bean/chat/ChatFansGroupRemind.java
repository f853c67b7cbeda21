package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A reminder to join the author's fans group (type 278): the author, and the head image and
 * name to show with the text.
 */
public class ChatFansGroupRemind extends BaseChat {
    public String anchor;
    public String headimg;
    public String name;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        anchor = extendsObj.optString("anchor", null);
        headimg = extendsObj.optString("headimg");
        name = extendsObj.optString("name");
        return true;
    }
}
