package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapper;

import org.json.JSONObject;

/**
 * A chat message shown as a line in the room's chat list: the text and the user who wrote it
 * ("user" in the extends). Local lines (tips, thanks) are built in code with a negative type.
 */
public class BaseChatText extends BaseChat {
    public AuchorBean mAuthorBean;
    public String mRelateId;
    /** The styled pieces (badges, name, text) the line is drawn with, once built. */
    public SpanArrayWrapper mBaseSpannableImp;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj != null) {
            mAuthorBean = readUser(extendsObj, "user");
        }
        mRelateId = roomId;
        return true;
    }
}
