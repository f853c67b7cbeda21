/*
 * Fetches an HMS push token on a background thread and hands it to a PushInitObserver, while
 * isSystemPush2 decides from device checks whether HMS push can be used. initPush logs a stored
 * auto-init preference and calls requestToken. requestToken reads the app id from the AGConnect
 * config, asks HmsInstanceId for an "HCM" token and passes the result to setCurrentToken2. A
 * non-null token becomes success; a null one becomes failure plus a warning report. The observer
 * may be null, in which case results are only logged.
 */
package com.bralefen.push.huawei;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.push.core.PushInitObserver;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.lang.reflect.Method;


public class HuaweiInitPushAgent {
    /**
     * Written by setPushInitObserver2 and read on the token thread; every use checks it for null.
     */
    private PushInitObserver pushInitObserver;

    /**
     * Reads the system property ro.build.hw_emui_api_level by reflection on SystemProperties; a
     * positive integer means EMUI. A missing class or non-numeric value throws and yields false.
     */
    private boolean isHuaweiEmui() {
        boolean isEmui;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            int res = Integer.parseInt((String) get.invoke(clazz, "ro.build.hw_emui_api_level"));
            isEmui = res > 0;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return isEmui;
    }

    /**
     * True only if the HMS core package is installed with versionCode strictly above the minimum;
     * a versionCode equal to the minimum fails, and an absent package throws NameNotFoundException
     * and returns false.
     */
    private boolean isHuaweiIdInstalled() {
        final String name = "com.huawei.hwid";
        final int HUAWEI_PLATFORM_SERVICE_MIN_VERSION = 20503300;
        PackageManager packageManager = AppEnvLite.getContext().getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(name, 0);
            if (info != null)
                return info.versionCode > HUAWEI_PLATFORM_SERVICE_MIN_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getToken is a synchronous call, so it runs on its own thread; requestToken returns at once
     * and the result reaches the observer later through setCurrentToken2 or the catch.
     */
    public void requestToken(final Context context) {

        Thread getTokenThread = new Thread("\u200bcom.bralefen.push.huawei.HuaweiInitPushAgent$1") {
            @Override
            public void run() {
                // Only ApiException is caught; any other exception leaves run and the observer
                // hears nothing.
                try {
                    // Any context that is not an Application ends the thread without notifying the
                    // observer; initPush passes AppEnvLite.getContext().
                    if (context instanceof Application) {
                        String appId = AGConnectServicesConfig.fromContext(AppEnvLite.getContext()).getString("client/app_id");
                        Log.i("HuaweiInitPushAgent", "get appId:" + appId);
                        LogManagerLite.getInstance().info("HuaweiInitPushAgent", "get appId:" + appId);
                        String token = HmsInstanceId.getInstance(AppEnvLite.getContext()).getToken(appId, "HCM");
                        Log.i("HuaweiInitPushAgent", "get token:" + token);
                        LogManagerLite.getInstance().info("HuaweiInitPushAgent", "get token:" + token);
                        // Only a null token counts as failure in setCurrentToken2.
                        setCurrentToken2(token);
                    }
                } catch (com.huawei.hms.common.ApiException e) {
                    // An ApiException is logged and the observer is told of the failure. No warning
                    // is reported.
                    LogManagerLite.getInstance().info("HuaweiInitPushAgent", "get token failed, errcode" + e.getStatusCode() + ",errmsg" + e.getMessage());
                    if (pushInitObserver != null) {
                        pushInitObserver.onPushInitFailed("init huawei push failed");
                    }
                }

            }
        };
        // Replaces the name given in the constructor; it must happen before start.
        ShadowThread.setThreadName(getTokenThread,
                "\u200bcom.bralefen.push.huawei.HuaweiInitPushAgent");
        getTokenThread.start();
    }

    public void initPush(final boolean host) {
        // The preference and host are only logged; token retrieval runs regardless of their
        // values.
        boolean autoInitEnabled = PreferenceManagerLite.getBoolean("push_kit_auto_init_enabled", false);
        LogManagerLite.getInstance().info("HuaweiInitPushAgent", "init() called with: isYouke = [" + host + "]" + ",autoInit:" + autoInitEnabled);
        requestToken(AppEnvLite.getContext());
    }

    /**
     * Needs four things: HMS core above the minimum version, EMUI, the BralefenPushUtils.isHuaweiPushEnabled()
     * switch, and API level 16 or higher.
     */
    public boolean isSystemPush2() {
        // The log shows only the package and EMUI result, before the switch and API level are
        // applied.
        boolean isSystemPush = isHuaweiIdInstalled() && isHuaweiEmui();
        LogManagerLite.getInstance().info("HuaweiInitPushAgent", "isSystemPush() called isSystemPush " + isSystemPush);
        boolean isConfigEnable = BralefenPushUtils.isHuaweiPushEnabled();
        boolean elvongSdkCheck = Build.VERSION.SDK_INT > 15;
        isSystemPush = isSystemPush && isConfigEnable && elvongSdkCheck;
        return isSystemPush;
    }

    /**
     * Called from the token thread, so observer callbacks here run off the main thread.
     */
    public void setCurrentToken2(String currentToken) {
        LogManagerLite.getInstance().info("HuaweiInitPushAgent", "setCurrentToken() called with: token = [" + currentToken + "]");
        if (currentToken != null) {
            if (pushInitObserver != null) {
                pushInitObserver.onPushInitSuccess(currentToken);
            }
        } else {
            if (pushInitObserver != null) {
                pushInitObserver.onPushInitFailed("init huawei push failed");
            }
            // The warning uses code -1 and is sent even when no observer is set.
            WarningReportService.INSTANCE.report("huawei", -1, "token=null");
        }
    }

    public void setPushInitObserver2(PushInitObserver observer) {
        LogManagerLite.getInstance().info("HuaweiInitPushAgent", "setPushInitObserver() called with: observer = [" + observer + "]");
        this.pushInitObserver = observer;
    }

}
