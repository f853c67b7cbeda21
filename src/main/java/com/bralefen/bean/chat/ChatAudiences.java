package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The room's audience changed: a user joined (10) or quit (16), or the audience list was
 * refreshed (1401, with the knight-group entry). Carries the user and the new member count.
 */
public class ChatAudiences extends BaseChat implements IJoinQuit {
    public AuchorBean mAuthorBean;
    public int memberCount;
    public KnightGroupBusBean knightGroupBusBean;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return true;
        }
        mAuthorBean = readUser(extendsObj, "user");
        memberCount = extendsObj.optInt("total", extendsObj.optInt("members"));
        JSONObject knight = extendsObj.optJSONObject("knight_group");
        if (knight != null) {
            knightGroupBusBean = JSONUtils.fromJson(KnightGroupBusBean.class, knight.toString());
        }
        return true;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }
}
