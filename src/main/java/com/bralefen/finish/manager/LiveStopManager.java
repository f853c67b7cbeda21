/*
 * Holds one process-wide LiveAchievementBean and an HttpTask. clear() drops the achievement and
 * cancels and forgets any pending task, so getAchievement returns null afterwards.
 */
package com.bralefen.finish.manager;

import com.bralefen.finish.bean.LiveAchievementBean;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequestListener;

import java.lang.ref.WeakReference;

public class LiveStopManager {
    private LiveAchievementBean achievement;
    private HttpTask task;

    private LiveStopManager() {
    }

    private static volatile LiveStopManager instance;

    /**
     * Double-checked locking on the volatile field means concurrent first calls still create only
     * one instance.
     */
    public static LiveStopManager getInstance() {
        if(instance == null) {
            synchronized (LiveStopManager.class) {
                if(instance == null) {
                    instance = new LiveStopManager();
                }
            }
        }
        return instance;
    }

    public LiveAchievementBean getAchievement() {
        return achievement;
    }

    public void clear() {
        achievement = null;
        if(task != null) {
            task.cancel();
            task = null;
        }
    }

    public void watchListener(ModelRequestListener<LiveAchievementBean> listener) {
        new WeakReference<>(listener);
    }
}
