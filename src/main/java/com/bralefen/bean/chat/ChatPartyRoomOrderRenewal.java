package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A party-room guest's order may be renewed (type 262): the order, and the guest's uid, nickname
 * and avatar.
 */
public class ChatPartyRoomOrderRenewal extends BaseChat {
    public String guest;
    public String orderId;
    public String nickname;
    public String avatar;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        guest = extendsObj.optString("guest");
        orderId = extendsObj.optString("order_id");
        nickname = extendsObj.optString("nickname");
        avatar = extendsObj.optString("avatar");
        return true;
    }
}
