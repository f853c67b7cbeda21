package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.env.AppEnvLite;

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
public class PreferenceManagerLite {
    private static final String FILE = "bralefen_prefs";

    protected static SharedPreferences prefs() {
        return AppEnvLite.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Advanced setting "bnb" (a switch of the advanced-settings screen). */
    public static boolean isOptionBnbEnabled() {
        return getBoolean("option_bnb", false);
    }

    public static void setOptionBnbEnabled(boolean enabled) {
        setBoolean("option_bnb", enabled);
    }

    /** Whether the long connection talks to the app through a Messenger (else start intents). */
    public static boolean isImMessengerEnabled() {
        return getBoolean("im_messenger_enabled", false);
    }

    public static void setImMessengerEnabled(boolean enabled) {
        setBoolean("im_messenger_enabled", enabled);
    }

    /** Whether the peer connection is opened even where it would be left closed. */
    public static boolean isPeerForceOpen() {
        return getBoolean("peer_force_open", false);
    }

    public static void setPeerForceOpen(boolean open) {
        setBoolean("peer_force_open", open);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static String getStringOrDefault(String key, String def) {
        return getString(key, def);
    }

    /** Whether streams are decoded by the hardware decoder (the "hard_decode" setting, on by default). */
    public static boolean isHardDecodeEnabled() {
        return getBoolean("hard_decode", true);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Whether the "watched" (watch history) entries are hidden (preference hide_watch_history,
     * off unless set).
     */
    public static boolean isWatchHistoryHidden() {
        return getBoolean("hide_watch_history", false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Writes pending changes to disk now.
     */
    public static void commit() {
        prefs().edit().commit();
    }

    public static void setOrigin(String origin) {
        setString("origin", origin);
    }

    public static void setAuditMode(boolean audit) {
        setBoolean("audit_mode", audit);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static boolean isAuditMode() {
        return getBoolean("audit_mode", false);
    }

    /** Child (teenager) mode, switched on by the user; it blocks popups and level-ups. */
    public static boolean isChildMode() {
        return getBoolean("child_mode", false);
    }

    /** The user has chosen the interests the feeds start from. */
    public static boolean isPreferenceSet() {
        return getBoolean("preference_set", false);
    }

    /** The city icon is pinned: pushed icons don't replace it. */
    public static boolean isCityIconFixed() {
        return getBoolean("city_icon_fixed", false);
    }

    /** The title of the city icon shown now. */
    public static String getCityIconTitle() {
        return getString("city_icon_title", "");
    }

    /** The user turned the in-app top bars (push bars, guide cards) off. */
    public static boolean isSnackBarClosed() {
        return getBoolean("snackbar_closed", false);
    }

    /** Server setting "chatroom_setting": whether the chat-room connection uses its own settings. */
    public static boolean getChatroomSetting() {
        return getInt("chatroom_setting", 0) == 1;
    }

    public static void setAuthResult(String result) {
        setString("auth_result", result);
    }

    public static boolean isUserInfoImproved() {
        return getBoolean("user_info_improved", false);
    }

    public static void setUserInfoImproved(boolean improved) {
        setBoolean("user_info_improved", improved);
    }

    /**
     * The lowest tuHao medal level that earns the tuHao avatar frame (setting "min_tuhao_medal_level").
     */
    public static int getMinTuHaoMedalLevel() {
        return getInt("min_tuhao_medal_level", 1);
    }
}
