package com.bralefen.detail.debuginfo;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;

/**
 * The live room's debug overlay switch (setting bralefen.debug, or the "live_debug_info"
 * preference) and the formatting of its lines.
 */
public final class DebugInfoManager {
    private static final String KEY = "live_debug_info";
    private static final int KEY_WIDTH = 14;
    private static final int VALUE_MAX = 48;
    private static boolean enabled;

    private DebugInfoManager() {
    }

    /** Reads the switch again (a room opens). */
    public static void init() {
        enabled = HttpConstant.DEBUG || PreferenceManagerLite.getBoolean(KEY, false);
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    /** A key padded to one width so the values line up. */
    public static String formatKey(String key) {
        StringBuilder sb = new StringBuilder(key == null ? "" : key);
        while (sb.length() < KEY_WIDTH) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** A value cut to the overlay's width. */
    public static String formatValue(String value) {
        if (value == null) {
            return "null";
        }
        return value.length() > VALUE_MAX ? value.substring(0, VALUE_MAX - 1) + "\u2026" : value;
    }
}
