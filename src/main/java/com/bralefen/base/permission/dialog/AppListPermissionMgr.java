package com.bralefen.base.permission.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Asks once whether the app may read the list of installed apps (used to offer share targets and
 * game rooms). The answer is kept; each place that needs it (CALL_TYPE) asks only while no answer
 * is kept, and the callback hears the answer.
 */
public class AppListPermissionMgr {

    /** Where the check comes from. */
    public enum CALL_TYPE {
        CALL_TYPE_WATCH_LIVE,
        CALL_TYPE_SHARE
    }

    /** Hears whether reading the app list is allowed. */
    public interface Callback {
        void onResult(boolean granted);
    }

    private static final String KEY_ANSWERED = "app_list_permission_answered";
    private static final String KEY_GRANTED = "app_list_permission_granted";

    public static final AppListPermissionMgr instance = new AppListPermissionMgr();

    public boolean isGranted() {
        return PreferenceManagerLite.getBoolean(KEY_GRANTED, false);
    }

    public boolean isAnswered() {
        return PreferenceManagerLite.getBoolean(KEY_ANSWERED, false);
    }

    /** Asks (when not answered yet and the screen is up) or gives the kept answer. */
    public void check(CALL_TYPE type, Activity activity, Callback callback) {
        if (isAnswered() || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onResult(isGranted());
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("\u662f\u5426\u5141\u8bb8\u8bfb\u53d6\u5df2\u5b89\u88c5\u5e94\u7528\u5217\u8868\uff1f")
                .setPositiveButton("\u5141\u8bb8", (d, w) -> answer(true, callback))
                .setNegativeButton("\u4e0d\u5141\u8bb8", (d, w) -> answer(false, callback))
                .setCancelable(false)
                .show();
    }

    private void answer(boolean granted, Callback callback) {
        PreferenceManagerLite.setBoolean(KEY_ANSWERED, true);
        PreferenceManagerLite.setBoolean(KEY_GRANTED, granted);
        if (callback != null) {
            callback.onResult(granted);
        }
    }
}
