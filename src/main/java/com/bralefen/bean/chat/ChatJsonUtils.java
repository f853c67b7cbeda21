package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Map;

/**
 * What chat parsing needs to know of the rooms being watched: each room's author, by room id.
 */
public class ChatJsonUtils {
    private static final Map<String, AuchorBean> AUTHORS = new HashMap<>();

    public static synchronized void setAuthor(String relateId, AuchorBean author) {
        if (relateId != null && author != null) {
            AUTHORS.put(relateId, author);
        }
    }

    /** The rooms were left (reason for the log): nothing is kept. */
    public static synchronized void clearCache(String reason) {
        LivingLog.d("ChatJsonUtils", "clearCache " + reason + " " + AUTHORS.size());
        AUTHORS.clear();
    }
}
