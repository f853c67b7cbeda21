package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A gift to the given receiver is delayed (type 81); the text tells the sender.
 */
public class ChatGiftDelay extends BaseChat {
    public String receiverid;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            receiverid = extendsObj.optString("receiverid");
        }
        return true;
    }
}
