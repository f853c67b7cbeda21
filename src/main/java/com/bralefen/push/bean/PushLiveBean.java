package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Someone you follow went live (types 2, 6, 21): the live id, the host and the statistics dot.
 */
public class PushLiveBean extends BasePushMessage {
    public String mLiveid;
    public String mUserid;
    public String tjdot;

    public PushLiveBean(int type) {
        mType = type;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        mLiveid = json.optString("liveid");
        mUserid = json.optString("userid", sendUserId);
        tjdot = json.optString("tjdot");
    }
}
