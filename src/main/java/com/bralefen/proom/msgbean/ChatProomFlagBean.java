package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A party-room seat flag chat (type 245): the user whose seat changed and its flag.
 */
public class ChatProomFlagBean extends BaseChat {
    public String uid;
    public int flag;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            uid = extendsObj.optString("uid");
            flag = extendsObj.optInt("flag");
        }
        return true;
    }
}
