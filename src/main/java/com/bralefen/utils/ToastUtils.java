/*
 * Shows toasts through the application context; a null context or empty text shows nothing, and
 * only the three-argument showToast can pick the long duration.
 */
package com.bralefen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Empty text shows nothing.
     */
    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    /**
     * The context is checked first because getString needs it; an empty resource string is then
     * dropped by show.
     */
    public static void showToastRes(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    /**
     * As showToast; longDuration keeps it up longer.
     */
    public static void showToast(Context context, String text, boolean longDuration) {
        // The same guards as in show are repeated because this overload does not go through show.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
