package com.bralefen.utils;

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

    public static boolean isLandscape(android.content.Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
