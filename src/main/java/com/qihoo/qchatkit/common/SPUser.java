package com.qihoo.qchatkit.common;

import android.content.Context;

/**
 * The IM kit's own saved values (a preferences file of its own).
 */
public class SPUser {
    private static final String FILE = "qchatkit_user";

    public static String getValue(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putValue(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
