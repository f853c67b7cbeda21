package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.env.AppEnvLite;

/**
 * Values the app caches for itself (last rooms, host failover counters, prompts already shown),
 * kept apart from the user's settings in a preferences file of their own.
 */
public class PreferenceCacheManagerLite {
    private static final String FILE = "bralefen_cache_prefs";

    private static SharedPreferences prefs() {
        return AppEnvLite.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key holds nothing.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
