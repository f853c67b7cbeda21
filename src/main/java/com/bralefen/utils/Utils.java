package com.bralefen.utils;

import android.text.TextUtils;
import android.content.Context;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bralefen.env.AppEnvLite;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device identifiers that the app reports.
 */
public class Utils {
    public static String oaid = "";
    private static String m2 = "";

    public static void setM2(String value) {
        m2 = value == null ? "" : value;
    }

    /** The class name of the screen in front of the app, "" when none is showing. */
    public static String getTopActivity(android.content.Context context) {
        com.bralefen.base.BaseApplication app = com.bralefen.base.BaseApplication.getInstance();
        android.app.Activity activity = app == null ? null : app.getWeakCurrentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }

    /** A file: address for the file, for systems before Android 10. */
    public static android.net.Uri getUriForFile(android.content.Context context, java.io.File file) {
        return android.net.Uri.fromFile(file);
    }

    /**
     * Whether dotted version a is lower than b, part by part as numbers ("8.1.5.99" < "8.1.5.1011");
     * a missing part counts as 0 and an unreadable one as 0.
     */
    /**
     * Whether version (e.g. the app's) reaches the minimum minVersion; an empty minimum means no
     * version is supported.
     */
    public static boolean isVersionSupported(String minVersion, String version) {
        return !TextUtils.isEmpty(minVersion) && !isLowerVersion(version, minVersion);
    }

    public static boolean isLowerVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? NumberUtils.parseLong(pa[i], 0) : 0;
            long y = i < pb.length ? NumberUtils.parseLong(pb[i], 0) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    public static boolean isListEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The id the app reports for this device: its m2 when known, else the Android id. */
    public static String getDeviceId() {
        return m2.isEmpty() ? getSsaid() : m2;
    }

    public static String getSsaid() {
        String id = Settings.Secure.getString(AppEnvLite.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The second IMEI; apps can't read it from Android 10 on, so it is empty there.
     */
    public static String getImei2() {
        return "";
    }

    /**
     * The ad-tracking id: MD5 of the IMEI, or of the Android id where no IMEI can be read.
     */
    public static String getMuid() {
        String source = getImei2().isEmpty() ? getSsaid() : getImei2();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            AppEnvLite.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Closes the soft keyboard of the window the token belongs to.
     */
    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Opens the soft keyboard for the view.
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Dismisses a showing dialog unless its window is already gone (its activity finished), which
     * would throw.
     */
    public static void dismissSafely(android.app.Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was detached with its activity.
        }
    }

    public static boolean isLandscape(android.content.Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** No activity, or one that is finishing or destroyed. */
    public static boolean isActivityDestroyed(android.app.Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The simple (data-saving) mode chosen in the settings: big decorative images, such as a
     * card's cover, are left out.
     */
    public static boolean isSimpleMode(android.app.Activity activity) {
        return com.bralefen.manager.PreferenceManagerLite.getBoolean("simple_mode", false);
    }
}
