package com.bralefen.bean.chat;

import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The room's announcement was set or changed (type 119); an update is also a chat line.
 */
public class ChatLiveAnnouncement extends BaseChatText {
    public LiveAnnouncement liveAnnouncement;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        super.parseExtends(type, extendsObj);
        if (extendsObj == null) {
            return false;
        }
        liveAnnouncement = JSONUtils.fromJson(LiveAnnouncement.class, extendsObj.toString());
        return liveAnnouncement != null;
    }
}
