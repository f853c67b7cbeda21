package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The signed-in user as the app keeps it. A user without a uid or token is a guest.
 */
public class UserUtilsLite {
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";

    public static String getUserId() {
        return PreferenceManagerLite.getString(KEY_UID);
    }

    public static String getToken() {
        return PreferenceManagerLite.getString(KEY_TOKEN);
    }

    /** The id shown instead of the real uid (a mystery identity), "" for none. */
    public static void setFakeUid(String fakeUid) {
        PreferenceManagerLite.setString("fake_uid", fakeUid == null ? "" : fakeUid);
    }

    public static String getTokenSignature() {
        return PreferenceManagerLite.getString("token_signature");
    }

    /**
     * Whether the user allows recommended content (the "show_recommend" setting, on by default).
     */
    public static boolean canShowRecommend() {
        return PreferenceManagerLite.getBoolean("show_recommend", true);
    }

    /** The user's key for the server's reports (the login token; empty for a guest). */
    public static String userKey() {
        return getToken();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

    // The profile the server last sent (UserUtils.saveUserBean stores it).

    public static String getNickname() {
        return PreferenceManagerLite.getString("nickname");
    }

    public static String getDisplayUid() {
        return PreferenceManagerLite.getString("display_uid");
    }

    public static String getAvatar() {
        return PreferenceManagerLite.getString("avatar");
    }

    public static String getAvatarMedium() {
        return PreferenceManagerLite.getString("avatar_m");
    }

    public static String getAvatarLarge() {
        return PreferenceManagerLite.getString("avatar_1");
    }

    public static String getSignature() {
        return PreferenceManagerLite.getString("signature");
    }

    public static boolean isNewbie() {
        return PreferenceManagerLite.getBoolean("newbie", false);
    }

    public static boolean isVerified() {
        return PreferenceManagerLite.getBoolean("verified", false);
    }

    public static int getVerifiedInfoType() {
        return PreferenceManagerLite.getInt("verifiedtype", 0);
    }

    public static String getVerifiedCredentials() {
        return PreferenceManagerLite.getString("credentials");
    }

    public static String getVerifiedRealname() {
        return PreferenceManagerLite.getString("realname");
    }

    /** Whether the user passed real-name verification (the profile's iscert, saved at sign-in). */
    public static boolean isRealNameVerified() {
        return PreferenceManagerLite.getBoolean("realname_status", false);
    }

    /**
     * The request signature the server gave at sign-in ("" before).
     */
    public static String getSign() {
        return PreferenceManagerLite.getString("sign");
    }

    /**
     * The request signature the server gave at sign-in.
     */
    public static void setSign(String sign) {
        PreferenceManagerLite.setString("sign", sign);
    }

    /**
     * The user signature the server gave at sign-in.
     */
    public static void setUsign(String usign) {
        PreferenceManagerLite.setString("usign", usign);
    }

    /**
     * Whether the user lets the app recommend content by their habits.
     */
    public static void setUseRecommendValue(boolean use) {
        PreferenceManagerLite.setBoolean("option_use_recommend", use);
    }

    /**
     * Forgets the signed-in user: the app goes on as a guest.
     */
    public static void logout() {
        PreferenceManagerLite.setString(KEY_UID, "");
        PreferenceManagerLite.setString(KEY_TOKEN, "");
    }

    /**
     * The user's level, as the profile last stored it.
     */
    public static int getUserLevel() {
        return PreferenceManagerLite.getInt("level", 0);
    }

    /**
     * The user's experience points, as the profile (or the last gift sent) stored them.
     */
    public static long getUserExp() {
        return PreferenceManagerLite.getLong("exp", 0);
    }

    /**
     * The icon of the user's role (admin, patroller ...), "" when none.
     */
    public static String getRoleIcon() {
        return PreferenceManagerLite.getString("role_icon", "");
    }

    /**
     * The tag (channel) of the live room the user is in, "" outside one.
     */
    public static void setLiveRoomTag(String tag) {
        PreferenceManagerLite.setString("live_room_tag", tag == null ? "" : tag);
    }
}
