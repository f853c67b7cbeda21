package com.bralefen.main.message.chatlist;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Read marks of the message lists.
 */
public class MessageUtils {
    public static final String KEY_OFFICIAL_READ_TIME = "official_msg_read_time";

    /**
     * Official messages up to now count as read.
     */
    public static void markOfficialMsgRead() {
        PreferenceManagerLite.setLong(KEY_OFFICIAL_READ_TIME, System.currentTimeMillis());
    }
}
