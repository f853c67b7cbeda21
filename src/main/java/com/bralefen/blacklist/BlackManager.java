package com.bralefen.blacklist;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The users the signed-in user has blacklisted, kept with the user's settings; nothing from them
 * is shown.
 */
public class BlackManager {
    private static final String KEY = "blacklist_uids";
    private static final BlackManager INSTANCE = new BlackManager();

    public static BlackManager getInstance() {
        return INSTANCE;
    }

    public boolean isInBlacklist(String uid) {
        if (uid == null || uid.isEmpty()) {
            return false;
        }
        String saved = PreferenceManagerLite.getString(KEY, "");
        Set<String> uids = new HashSet<>(Arrays.asList(saved.split(",")));
        return uids.contains(uid);
    }
}
