package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The room's heat changed (type 290): the current and the highest heat.
 */
public class ChatUpdateHeat extends BaseChat {
    public long current_heat;
    public long highest_heat;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        current_heat = extendsObj.optLong("current_heat");
        highest_heat = extendsObj.optLong("highest_heat");
        return true;
    }
}
