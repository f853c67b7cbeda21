package com.bralefen.live;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The users the signed-in manager has kicked out of the room during this run of the app.
 */
public class KickUserListManager {
    private static final KickUserListManager INSTANCE = new KickUserListManager();
    private final Set<String> kickedUsers = new LinkedHashSet<>();

    public static KickUserListManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addKickedUser(String uid) {
        if (uid != null && !uid.isEmpty()) {
            kickedUsers.add(uid);
        }
    }
}
