package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * The live room the user is in now; the room screens set these. Also what the top-bar screens
 * need: the from/source their bar's taps are opened with, the room handed on to screens started
 * from a room, and Android 8.0's fix for translucent screens with a fixed orientation.
 */
public class ActivityUtils {
    public static String currentLiveId = "";
    public static String currentAuthorId = "";

    /** What a tap on the push bar opens its page with. */
    public static final String FROM = "snackbar";
    public static final String SOURCE = "push_top_bar";

    /** A screen started while the user is in a live room learns which room it came from. */
    public static Intent processIntent(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(currentLiveId) && !intent.hasExtra("from_liveid")) {
            intent.putExtra("from_liveid", currentLiveId);
            intent.putExtra("from_authorid", currentAuthorId);
        }
        return intent;
    }

    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Android 8.0 refuses a translucent screen with a fixed orientation: the screen's orientation
     * is set back to unspecified. True when it was changed.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null && info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
