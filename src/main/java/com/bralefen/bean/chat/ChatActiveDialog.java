package com.bralefen.bean.chat;

import com.bralefen.base.disturb.PushActiveDialogBean;

import org.json.JSONObject;

/**
 * An activity dialog pushed to the room (type 181), read as a PushActiveDialogBean.
 */
public class ChatActiveDialog extends BaseChat {
    public PushActiveDialogBean pushActiveDialogBean;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        pushActiveDialogBean = new PushActiveDialogBean();
        pushActiveDialogBean.parse(extendsObj);
        return true;
    }
}
