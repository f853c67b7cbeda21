package com.bralefen.proom.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.user.UserUtilsLite;

/**
 * A user in a public room.
 */
public class ProomUser {
    private AuchorBean user;
    /** The seat lets the user speak (allow_audio), and the user has his microphone on (open_audio). */
    private boolean allow_audio;
    private boolean open_audio;
    /** The id of the layout view of the user's seat; empty when the user has no seat. */
    private String seat;
    /** The stream the user sends from his seat (link-mic); empty for the host, whose stream is the room's. */
    private String sn;

    public AuchorBean getUser() {
        return user;
    }

    public String getUserId() {
        return user == null ? "" : user.getUid();
    }

    public String getSeat() {
        return seat == null ? "" : seat;
    }

    public String getSn() {
        return sn == null ? "" : sn;
    }

    public boolean isAllowAudio() {
        return allow_audio;
    }

    public boolean isOpenAudio() {
        return open_audio;
    }

    public boolean isMe() {
        return user != null && TextUtils.equals(user.getUid(), UserUtilsLite.getUserId());
    }
}
