package com.bralefen.finish;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that asked (observers) when a live room ends.
 */
public class LiveFinishManager {
    public interface LiveFinishObserver {
        void onFinish();
    }

    private static final LiveFinishManager INSTANCE = new LiveFinishManager();
    private final List<LiveFinishObserver> observers = new ArrayList<>();

    public static LiveFinishManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(LiveFinishObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(LiveFinishObserver observer) {
        observers.remove(observer);
    }

    public void notifyFinish() {
        List<LiveFinishObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (LiveFinishObserver observer : copy) {
            observer.onFinish();
        }
    }
}
