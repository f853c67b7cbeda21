package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChat;
import com.engine.utils.JSONUtils;
import com.prinono.zego.bean.Icon_list;

import org.json.JSONObject;

/**
 * A room message (type 265) that adds a custom activity icon; its extends is the icon.
 */
public class LiveCustomActivityBean extends BaseChat {
    public Icon_list mScriptBean;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        mScriptBean = JSONUtils.fromJson(Icon_list.class, extendsObj.toString());
        return mScriptBean != null;
    }
}
