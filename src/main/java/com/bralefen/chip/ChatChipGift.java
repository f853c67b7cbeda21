package com.bralefen.chip;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A chip gift message in a live room (type 144).
 */
public class ChatChipGift extends BaseChat {
    public String chipId;
    public int count;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        chipId = extendsObj.optString("chip_id");
        count = extendsObj.optInt("count");
        return true;
    }

    public String getChatChipMessageLog() {
        return "chip type=" + type + " room=" + roomId + " chip=" + chipId + " x" + count;
    }
}
