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

    private boolean finishShown;

    /** An observer added while a room's finish page shows is told at once. */
    public void addObserver(LiveFinishObserver observer) {
        boolean shown;
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
            shown = finishShown;
        }
        if (shown) {
            observer.onFinish();
        }
    }

    public synchronized void removeObserver(LiveFinishObserver observer) {
        observers.remove(observer);
    }

    public void notifyFinish() {
        List<LiveFinishObserver> copy;
        synchronized (this) {
            finishShown = true;
            copy = new ArrayList<>(observers);
        }
        for (LiveFinishObserver observer : copy) {
            observer.onFinish();
        }
    }

    /** The finish page went away (the viewer moved on to another room). */
    public synchronized void onFinishRemoved() {
        finishShown = false;
    }
}
