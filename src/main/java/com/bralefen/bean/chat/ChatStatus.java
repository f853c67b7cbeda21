package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The live ended (type 3), with the author's charm level and experience at the end.
 */
public class ChatStatus extends BaseChat {
    public int charmlevel;
    public long charmexp;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            charmlevel = extendsObj.optInt("charmlevel");
            charmexp = extendsObj.optLong("charmexp");
        }
        return true;
    }
}
