package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * One received push as stored (the table of trace ids that de-duplicates pushes), with the
 * message bean built for its type.
 */
public class PushBean {
    public long _id;
    public int mType;
    public String mTraceid;
    public String mText;
    public long mTime;
    /** The user the push is addressed to. */
    public String mUserid;
    public int push_channel;
    public transient BasePushMessage mBasePushMessage;

    /** Hands the push's common fields to the message bean, then lets it read its own keys. */
    public void parse(JSONObject json) {
        if (mBasePushMessage == null) {
            return;
        }
        mBasePushMessage.mType = mType;
        mBasePushMessage.mText = mText;
        mBasePushMessage.mTime = mTime;
        mBasePushMessage.mTraceid = mTraceid;
        mBasePushMessage.selfId = mUserid;
        mBasePushMessage.parse(json);
    }
}
