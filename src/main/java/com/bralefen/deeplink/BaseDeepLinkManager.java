package com.bralefen.deeplink;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The partner app a deep link came from, and where to go back to: set by the scheme dispatcher.
 * type 1 opens the live room over the main screen, 2-4 a main-screen category. The partners are
 * the configured lists (comma-separated "from" values, lower case).
 */
public class BaseDeepLinkManager {
    public static final String KEY_PARTNERS = "deeplink_partners";
    /** Partners whose back url and button name come URL-encoded. */
    public static final String KEY_ENCODED_PARTNERS = "deeplink_encoded_partners";

    public static String backUrl = "";
    public static String from = "";
    public static String channel = "";
    public static String btnName = "";
    public static int type;

    /**
     * True when the app was opened by a partner's deep link (the dispatcher set from).
     */
    /** Set once the user went back to the app the deep link came from. */
    private static boolean returned;

    public static boolean hasReturned() {
        return returned;
    }

    public static void setReturned(boolean hasReturned) {
        returned = hasReturned;
    }

    public static boolean isFromDeepLink() {
        return !TextUtils.isEmpty(from);
    }

    public static boolean isDeepLinkFrom(String from) {
        return listed(KEY_PARTNERS, from);
    }

    public static boolean needDecode(String from) {
        return listed(KEY_ENCODED_PARTNERS, from);
    }

    private static boolean listed(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (String s : PreferenceManagerLite.getString(key, "").split(",")) {
            if (s.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
