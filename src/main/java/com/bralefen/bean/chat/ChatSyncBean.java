package com.bralefen.bean.chat;

import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;

import org.json.JSONObject;

/**
 * Sync values pushed through the chat connection instead of the poll (type 291; {"time":..,
 * "data":{key:{"id","v","exists","data"}}} in the extends); read by the sync poller's own rules, so
 * its key versions move on as if polled. syncData is null when no value is newer.
 */
public class ChatSyncBean extends BaseChat {
    public MultiSyncData syncData;

    @Override
    public boolean parseExtends(int type, JSONObject extendsObj) {
        if (extendsObj == null) {
            return false;
        }
        JSONObject data = extendsObj.optJSONObject("data");
        if (data != null) {
            syncData = MultiSyncPull.Companion.getInstance().parseSyncData(extendsObj.optLong("time"), data);
        }
        return true;
    }
}
