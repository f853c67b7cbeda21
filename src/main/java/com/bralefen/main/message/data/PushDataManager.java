package com.bralefen.main.message.data;

import com.bralefen.main.message.ChatUnReadDotAndNumBean;
import com.bralefen.manager.EventBusManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * The unread chat messages of the signed-in user, as the message store last announced them
 * (ChatUnReadDotAndNumBean of type 0 on the app's bus).
 */
public class PushDataManager {
    private static final PushDataManager INSTANCE = new PushDataManager();

    private volatile int unreadCount;

    private PushDataManager() {
        EventBusManager.getInstance().getEventBus().register(this);
    }

    public static PushDataManager getInstance() {
        return INSTANCE;
    }

    @Subscribe
    public void onEvent(ChatUnReadDotAndNumBean bean) {
        if (bean != null && bean.type == 0) {
            unreadCount = Math.max(0, bean.numbers);
        }
    }

    public boolean hasUnread() {
        return unreadCount > 0;
    }

    public long getUnreadCount() {
        return unreadCount;
    }
}
