package com.bralefen.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours the server sends as text ("#RRGGBB", "#AARRGGBB" or a colour name).
 */
public class ColorUtil {

    /**
     * The colour, or black when the text is empty or not a colour.
     */
    public static int parseColor(String color) {
        return parseColor(color, Color.BLACK);
    }

    /**
     * The colour, or {@code fallback} when the text is empty or not a colour.
     */
    public static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
