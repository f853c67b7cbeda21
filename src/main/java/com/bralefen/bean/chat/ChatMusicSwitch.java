package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The author switched song requests (diange) on or off (type 94).
 */
public class ChatMusicSwitch extends BaseChat {
    public int switch_allow;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            switch_allow = extendsObj.optInt("switch_allow");
        }
        return true;
    }
}
