package com.bralefen.base;

import android.app.Application;
import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.Statistics;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's Application. Work that needs the user's consent waits for initBaseApplication.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private boolean baseInitDone;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppEnvLite.setContext(this);
        Fresco.initialize(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return AppEnvLite.getContext();
    }

    /**
     * Starts statistics once, with the channel the app has at that time.
     */
    public void initBaseApplication() {
        if (baseInitDone) {
            return;
        }
        baseInitDone = true;
        Statistics.init(this, AppEnvLite.getStatChannel());
    }

    /**
     * Keeps the channel that this install came from, the first time only.
     */
    public void saveSubChannelInfo() {
        if (PreferenceManagerLite.getString("sub_channel").isEmpty()) {
            PreferenceManagerLite.putString("sub_channel", AppEnvLite.getStatChannel());
        }
    }
}
