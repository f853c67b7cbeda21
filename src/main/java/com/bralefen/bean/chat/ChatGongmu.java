package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A public notice of the room (type 31): a title over the chat's text.
 */
public class ChatGongmu extends BaseChat {
    public String title;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            title = extendsObj.optString("title");
        }
        return true;
    }

    public String getTitle() {
        return title;
    }
}
