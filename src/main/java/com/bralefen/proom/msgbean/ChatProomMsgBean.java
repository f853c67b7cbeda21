package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A party-room link chat (apply 238, accept 239, cancel 240, leave 243): the user it is about and
 * the link id.
 */
public class ChatProomMsgBean extends BaseChat {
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
