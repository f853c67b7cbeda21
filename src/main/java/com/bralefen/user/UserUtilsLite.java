package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The signed-in user as the app keeps it. A user without a uid or token is a guest.
 */
public class UserUtilsLite {
    private static final String KEY_UID = "user_uid";
    private static final String KEY_TOKEN = "user_token";

    public static String getUserId() {
        return PreferenceManagerLite.getString(KEY_UID);
    }

    public static String getToken() {
        return PreferenceManagerLite.getString(KEY_TOKEN);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }
}
