package com.bralefen.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The app's environment: its context, version and channels. BaseApplication sets the context.
 */
public class AppEnvLite {
    private static final String CHANNEL = "official";
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Callers that may run before the application call this; it fails loudly when no context was
     * set, instead of failing later on a null.
     */
    public static void ensureInit() {
        if (context == null) {
            throw new IllegalStateException("AppEnvLite has no context yet");
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getApplicationId() {
        return context.getPackageName();
    }

    public static String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Whether this is a debuggable build. */
    public static boolean isDebug() {
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The server's switch that keeps the app from asking for a store rating. */
    public static boolean isPraiseDisabled() {
        return PreferenceManagerLite.getBoolean("praise_disabled", false);
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * The ad channel that the activation report handed back, or the app's channel without one.
     */
    public static String getStatChannel() {
        String adChannel = PreferenceManagerLite.getString("ad_channel");
        return TextUtils.isEmpty(adChannel) ? CHANNEL : adChannel;
    }

    public static void setAdChannel(String channel) {
        PreferenceManagerLite.setString("ad_channel", channel);
    }

    private static volatile boolean living;

    /**
     * True while the user is broadcasting; the broadcast screen sets it.
     */
    public static boolean isLiving() {
        return living;
    }

    public static void setLiving(boolean value) {
        living = value;
    }

    private static volatile boolean inLiveRoom;

    /**
     * True while the live room screen is open; the live room sets it.
     */
    public static boolean isInLiveRoom() {
        return inLiveRoom;
    }

    public static void setInLiveRoom(boolean value) {
        inLiveRoom = value;
    }

    /**
     * The server environment the app talks to: the host of the server setting.
     */
    public static String getEnvName() {
        return android.net.Uri.parse(com.bralefen.network.HttpConstant.SERVER).getHost();
    }

    /**
     * Whether the room's dialogs are reported to DialogDisturbWatcher, so pushed dialogs wait
     * while one is open (on unless the settings turn it off).
     */
    public static boolean isWatchDialogEnabled() {
        return PreferenceManagerLite.getBoolean("watch_dialog_enabled", true);
    }
}
