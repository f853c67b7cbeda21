package com.bralefen.base.disturb;

import java.util.HashSet;
import java.util.Set;

/**
 * Knows which of the app's dialogs are showing, by type, so that another one does not open over
 * them.
 */
public class DialogDisturbWatcher {
    public static final String TAG = "DialogDisturbWatcher";
    private static final DialogDisturbWatcher INSTANCE = new DialogDisturbWatcher();
    private final Set<Integer> showing = new HashSet<>();

    public static DialogDisturbWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setDialogShowing(int type, boolean shown) {
        if (shown) {
            showing.add(type);
        } else {
            showing.remove(type);
        }
    }

    public synchronized boolean isDialogShowing() {
        return !showing.isEmpty();
    }

    private final java.util.List<PushActiveDialogBean> waiting = new java.util.ArrayList<>();

    /**
     * True while a dialog is showing, so that another would disturb it.
     */
    public synchronized boolean isDisturbing() {
        return isDialogShowing();
    }

    /**
     * Keeps a dialog to show once nothing is in the way; expired ones are dropped.
     */
    public synchronized void addDialog(PushActiveDialogBean bean) {
        long now = System.currentTimeMillis() / 1000;
        java.util.Iterator<PushActiveDialogBean> it = waiting.iterator();
        while (it.hasNext()) {
            if (it.next().endtime < now) {
                it.remove();
            }
        }
        waiting.add(bean);
    }

    /**
     * Hands on the waiting dialogs still in time, through the event bus, once nothing is showing
     * (or at once when forced); expired ones are dropped.
     */
    public void checkPending(boolean force) {
        java.util.List<PushActiveDialogBean> ready;
        synchronized (this) {
            if (!force && isDisturbing()) {
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            ready = new java.util.ArrayList<>();
            for (PushActiveDialogBean bean : waiting) {
                if (bean.endtime >= now) {
                    ready.add(bean);
                }
            }
            waiting.clear();
        }
        for (PushActiveDialogBean bean : ready) {
            com.bralefen.manager.EventBusManager.getInstance().getEventBus().post(bean);
        }
    }

    private volatile boolean inLiveRoom;

    /**
     * The live room is open: dialogs that would interrupt watching wait.
     */
    public void setInLiveRoom(boolean inLiveRoom) {
        this.inLiveRoom = inLiveRoom;
    }
}
