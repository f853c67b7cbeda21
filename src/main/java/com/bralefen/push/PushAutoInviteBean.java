package com.bralefen.push;

import com.bralefen.autoinvite.AutoInvite;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * An invite into a live room (type 289): the room, the host's icon, the link a tap opens and the
 * time (ms) during which the invite stands. Parsing it makes it the current auto-invite.
 */
public class PushAutoInviteBean extends BasePushMessage {
    public String liveid;
    public String icon;
    public String url;
    public long start_time;
    public long end_time;

    public boolean isInTime(long nowMillis) {
        return nowMillis >= start_time && nowMillis <= end_time;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        liveid = json.optString("liveid");
        icon = json.optString("icon");
        url = json.optString("url");
        start_time = json.optLong("start_time");
        end_time = json.optLong("end_time");
        AutoInviteLiveData.INSTANCE.post(new AutoInvite(this));
    }
}
