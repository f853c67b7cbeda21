package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A party-room link confirmation chat (type 241): the user asked to confirm and the link id.
 */
public class ChatProomConfirmBean extends BaseChat {
    public String uid;
    public String linkid;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            uid = extendsObj.optString("uid");
            linkid = extendsObj.optString("linkid");
        }
        return true;
    }
}
