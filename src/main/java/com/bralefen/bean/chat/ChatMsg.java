package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A user's comment in the room (type 9). A fly-screen comment also carries its gift level and
 * comment, the song it was sent with and its fly style (icon, colour, type, head, background).
 */
public class ChatMsg extends BaseChatText {
    public int giftLevel;
    public int giftComment;
    public int songid;
    public String flyIcon;
    public String flyColor;
    public String flyType;
    public String screenHead;
    public String screenBackground;
    /** Set on the local copy of a comment the current user sent. */
    public boolean isSender;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        super.parseExtends(type, extendsObj);
        if (extendsObj != null) {
            giftLevel = extendsObj.optInt("gift_level");
            giftComment = extendsObj.optInt("gift_comment");
            songid = extendsObj.optInt("songid");
            flyIcon = extendsObj.optString("fly_icon", null);
            flyColor = extendsObj.optString("fly_color", null);
            flyType = extendsObj.optString("fly_type", null);
            screenHead = extendsObj.optString("screen_head", null);
            screenBackground = extendsObj.optString("screen_background", null);
        }
        return true;
    }
}
