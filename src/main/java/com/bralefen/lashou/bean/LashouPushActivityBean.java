package com.bralefen.lashou.bean;

import com.bralefen.push.bean.BasePushMessage;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A lashou activity push (types 269, 270). Its extends is the activity's subscript: a tangram
 * one when its type is 1004, a plain one otherwise.
 */
public class LashouPushActivityBean extends BasePushMessage {
    public LashouSubscriptDefaultBean mScriptBean;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject ext = json != null ? json.optJSONObject("extends") : null;
        if (ext == null) {
            return;
        }
        Class<? extends LashouSubscriptDefaultBean> type = ext.optInt("type") == 1004
                ? LashouSubscriptTangramBean.class : LashouSubscriptDefaultBean.class;
        mScriptBean = JSONUtils.fromJson(type, ext.toString());
    }
}
