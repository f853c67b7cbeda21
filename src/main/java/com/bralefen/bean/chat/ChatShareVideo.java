package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * A user shared a video in the room (type 84): who shared it, the video and its cover. The
 * receiver (the room's author) is set by the room.
 */
public class ChatShareVideo extends BaseChat {
    public AuchorBean mAuchorBean;
    public AuchorBean receiver;
    public String url;
    public String videoid;
    public String coverurl;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        mAuchorBean = readUser(extendsObj, "user");
        url = extendsObj.optString("url");
        videoid = extendsObj.optString("videoid");
        coverurl = extendsObj.optString("coverurl");
        return true;
    }
}
