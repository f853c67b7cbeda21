package com.bralefen.utils.youke;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.UUID;

/**
 * The guest (youke) identity of a user who is not signed in: made once per install and kept.
 */
public class YoukeHelper {
    private static final String KEY_YOUKE_ID = "youke_id";

    /** The guest id, created on first use: "yk" and 16 hex digits. */
    public static synchronized String getYoukeId() {
        String id = PreferenceManagerLite.getString(KEY_YOUKE_ID);
        if (id == null || id.isEmpty()) {
            id = "yk" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            PreferenceManagerLite.setString(KEY_YOUKE_ID, id);
        }
        return id;
    }

    /**
     * The guest identity kept now (its id); "" when none was made yet.
     */
    public static synchronized String getYoukeInfo() {
        return PreferenceManagerLite.getString(KEY_YOUKE_ID);
    }

    /**
     * Forgets the guest identity when it is the one given, so the next getYoukeId makes a new one.
     */
    public static synchronized void removeYoukeInfo(String info) {
        if (info != null && info.equals(PreferenceManagerLite.getString(KEY_YOUKE_ID))) {
            PreferenceManagerLite.remove(KEY_YOUKE_ID);
        }
    }
}
