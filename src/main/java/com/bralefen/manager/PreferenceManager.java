package com.bralefen.manager;

/**
 * The app's settings beyond the base ones in PreferenceManagerLite.
 */
public class PreferenceManager extends PreferenceManagerLite {

    public static boolean hasLaunchedBefore() {
        return getBoolean("launched_before", false);
    }

    public static void setLaunchedBefore(boolean launched) {
        putBoolean("launched_before", launched);
    }

    public static boolean getPrivateDialogState() {
        return getBoolean("private_dialog_state", false);
    }

    public static void setPrivateDialogState(boolean agreed) {
        putBoolean("private_dialog_state", agreed);
    }

    public static boolean hasCheckedUserInfo(String uid) {
        return getBoolean("user_info_checked_" + uid, false);
    }

    public static void setCheckedUserInfo(String uid) {
        putBoolean("user_info_checked_" + uid, true);
    }

    public static boolean isJiguangAuthEnabled() {
        return "1".equals(getString("jiguang_auth_switch", "0"));
    }

    public static boolean isFirstLaunch() {
        return getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(boolean first) {
        putBoolean("first_launch", first);
    }

    public static void recordFirstLaunchTime() {
        putLong("first_launch_time", System.currentTimeMillis());
    }

    public static long getFirstLaunchTime() {
        return getLong("first_launch_time", 0L);
    }

    public static boolean shouldShowOneShare() {
        return getBoolean("show_one_share", true);
    }

    public static void setShowOneShare(boolean show) {
        putBoolean("show_one_share", show);
    }

    public static int getAwardCount(String uid) {
        return getInt("award_count_" + uid, 0);
    }

    public static boolean isAwardDotEnabled() {
        return getBoolean("award_dot_enabled", true);
    }
}
