package com.bralefen.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import com.bralefen.env.AppEnvLite;
import com.bralefen.main.ConfigFeedsKt;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.finder.Finder;
import com.bralefen.location.Map360;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.ThirdParthRegisterUserCallBack;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.snackbar.SnackBarActivityListener;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.user.LoginActivity;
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
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        // The top-bar screens ask the app whether bars are on and where the follow prompt leads.
        SnackBarBaseActivity.setListener(new SnackBarActivityListener() {
            @Override
            public boolean isSnackBarEnabled() {
                return !PreferenceManagerLite.isSnackBarClosed();
            }

            @Override
            public Context getContext() {
                return BaseApplication.this;
            }

            @Override
            public void onFocusDialogConfirm(Activity activity) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
        Fresco.initialize(this);
        ARouter.init(this);
        ConfigFeedsKt.configFeeds();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return AppEnvLite.getContext();
    }

    /**
     * Starts statistics once, with the channel the app has at that time, and push.
     */
    public void initBaseApplication() {
        if (baseInitDone) {
            return;
        }
        baseInitDone = true;
        Statistics.init(this, AppEnvLite.getStatChannel());
        Finder.init();
        // The last known place (Location) comes from one fix at start, when the user allows it.
        new Map360(this).startLocation();
        // Push: the vendor channel reports its token to the server; the app's own channel starts.
        PushInitManager.getInstance().setRegisterCallBack(new ThirdParthRegisterUserCallBack());
        PushInitManager.getInstance().initPushDefault();
    }

    /**
     * Keeps the channel that this install came from, the first time only.
     */
    public void saveSubChannelInfo() {
        if (PreferenceManagerLite.getString("sub_channel").isEmpty()) {
            PreferenceManagerLite.setString("sub_channel", AppEnvLite.getStatChannel());
        }
    }

    private WeakReference<Activity> currentActivity;

    /**
     * The screen last resumed, while it exists.
     */
    public Activity getWeakCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public boolean isBackground() {
        return ApplicationLifeCycleListener.isBackground();
    }

    private class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getWeakCurrentActivity() == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
