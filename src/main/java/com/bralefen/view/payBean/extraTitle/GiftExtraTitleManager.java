package com.bralefen.view.payBean.extraTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the gift panel's extra title (pushed or synced to the room) to the screens listening, and
 * keeps the last one for screens that start listening later.
 */
public class GiftExtraTitleManager {

    /** Hears a new extra title. */
    public interface GiftExtraTitleListener {
        void onGiftExtraTitle(GiftExtraTitleBean boardBean);
    }

    private static final GiftExtraTitleManager INSTANCE = new GiftExtraTitleManager();
    private final List<GiftExtraTitleListener> listeners = new ArrayList<>();
    private GiftExtraTitleBean last;

    public static GiftExtraTitleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(GiftExtraTitleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (last != null) {
                listener.onGiftExtraTitle(last);
            }
        }
    }

    public synchronized void removeListener(GiftExtraTitleListener listener) {
        listeners.remove(listener);
    }

    public void setTitle(GiftExtraTitleBean bean) {
        List<GiftExtraTitleListener> copy;
        synchronized (this) {
            last = bean;
            copy = new ArrayList<>(listeners);
        }
        for (GiftExtraTitleListener listener : copy) {
            listener.onGiftExtraTitle(bean);
        }
    }

    /** The room closed: no title, no listeners. */
    public synchronized void clear() {
        last = null;
        listeners.clear();
    }
}
