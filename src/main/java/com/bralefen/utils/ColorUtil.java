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
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
