package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * A user came in through another's share (type 200): the sharer is the line's user, the one who
 * clicked the share is mClickUser; ShareComeClick says whose card a tap opens (1 sharer,
 * 2 clicker, else the share dialog).
 */
public class ChatShareJoin extends BaseChatText {
    public AuchorBean mClickUser;
    public int ShareComeClick;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        super.parseExtends(type, extendsObj);
        if (extendsObj != null) {
            mClickUser = readUser(extendsObj, "click_user");
            ShareComeClick = extendsObj.optInt("share_come_click");
        }
        return true;
    }
}
