package com.bralefen.blacklist;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.bean.UserBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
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

    /**
     * Adds uid to the blacklist and tells the app with a type-28 UserBean on the user bus.
     */
    public void addBlacklist(String uid) {
        changeBlacklist(uid, true, 28);
    }

    /**
     * Removes uid from the blacklist and tells the app with a type-29 UserBean.
     */
    public void removeBlacklist(String uid) {
        changeBlacklist(uid, false, 29);
    }

    private void changeBlacklist(String uid, boolean add, int type) {
        if (uid == null || uid.isEmpty()) {
            return;
        }
        Set<String> uids = new LinkedHashSet<>(Arrays.asList(PreferenceManagerLite.getString(KEY, "").split(",")));
        uids.remove("");
        if (add) {
            uids.add(uid);
        } else {
            uids.remove(uid);
        }
        PreferenceManagerLite.setString(KEY, String.join(",", uids));
        UserBean event = new UserBean();
        event.type = type;
        event.mUserId = uid;
        event.errno = 0;
        EventBusManager.getInstance().getUserBus().post(event);
    }
}
