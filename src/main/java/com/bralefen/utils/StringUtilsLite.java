package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

/**
 * String helpers that need only the application context.
 */
public class StringUtilsLite {

    /**
     * The phone region a new sign-in starts with (mainland China).
     */
    public static String getDefaultMbRegion() {
        return "中国大陆";
    }

    /**
     * The calling code of getDefaultMbRegion.
     */
    public static String getDefaultMbCode() {
        return "86";
    }

    /**
     * The app's string resource, with format arguments if any.
     */
    /** text, or "" for null. */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    public static String getString(int resId, Object... args) {
        return AppEnvLite.getContext().getString(resId, args);
    }

    /**
     * The numbers of a comma-separated list ("1,2, 3" → [1, 2, 3]); parts that are not numbers are
     * left out.
     */
    public static java.util.List<Integer> parseIntList(String text) {
        java.util.List<Integer> numbers = new java.util.ArrayList<>();
        if (text == null) {
            return numbers;
        }
        for (String part : text.split(",")) {
            try {
                numbers.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
        return numbers;
    }
}
