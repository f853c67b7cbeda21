package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A PK event between linked rooms: ready (107) or over (111); an over message says whether the
 * PK was stopped before its time.
 */
public class ChatPk extends BaseChat {
    public int stop;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            stop = extendsObj.optInt("stop");
        }
        return true;
    }

}
