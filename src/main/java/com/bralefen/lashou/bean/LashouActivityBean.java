/*
 * Maps the extends JSON onto an Icon_list, then wraps it in a tangram or plain subscript bean kept
 * in mScriptBean; the message is rejected (false) when there is no extends or the mapping yields
 * null.
 */
package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChat;
import com.engine.utils.JSONUtils;
import com.prinono.zego.bean.Icon_list;

import org.json.JSONObject;

/**
 * A room message (type 269) carrying an activity icon for the icon group; a tangram icon when its
 * extends says is_tangram.
 */
public class LashouActivityBean extends BaseChat {
    public LashouSubscriptDefaultBean mScriptBean;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        Icon_list icon = JSONUtils.fromJson(Icon_list.class, extendsObj.toString());
        if (icon == null) {
            return false;
        }
        if (icon.is_tangram) {
            LashouSubscriptTangramBean tangram = new LashouSubscriptTangramBean();
            tangram.mScriptBean = icon;
            tangram.templateUrl = icon.templateUrl;
            tangram.iconData = icon.iconData;
            // 1004 is the value LashouPushActivityBean checks to pick the tangram class; the plain
            // branch leaves type at 0.
            tangram.type = 1004;
            mScriptBean = tangram;
        } else {
            mScriptBean = new LashouSubscriptDefaultBean();
        }
        // Runs after either branch, so both bean kinds carry the icon's activity id.
        mScriptBean.activity_id = icon.activity_id;
        return true;
    }
}
