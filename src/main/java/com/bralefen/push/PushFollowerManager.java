package com.bralefen.push;

import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.PushFollowerBean;

/**
 * New followers (push type 1): each is stored with the other messages; notify posts it at once.
 */
public class PushFollowerManager {
    private static final PushFollowerManager INSTANCE = new PushFollowerManager();

    public static PushFollowerManager getInstance() {
        return INSTANCE;
    }

    public void add(PushFollowerBean follower, boolean notify) {
        if (follower == null) {
            return;
        }
        DbManager.getInstance().save(follower);
        if (notify) {
            EventBusManager.getInstance().getPushBus().post(follower);
        }
    }
}
