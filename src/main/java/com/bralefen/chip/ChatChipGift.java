package com.bralefen.chip;

import com.bralefen.bean.chat.BaseChat;

import org.json.JSONObject;

/**
 * A chip gift message in a live room (type 144).
 */
public class ChatChipGift extends BaseChat {
    public String chipId;
    public int count;
    /** The chip to show, filled from the same extends. */
    public ChipGiftBean chipGiftBean;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        chipId = extendsObj.optString("chip_id");
        count = extendsObj.optInt("count");
        chipGiftBean = new ChipGiftBean();
        chipGiftBean.chipId = chipId;
        chipGiftBean.count = count;
        return true;
    }

    public String getChatChipMessageLog() {
        return "chip type=" + type + " room=" + roomId + " chip=" + chipId + " x" + count;
    }
}
