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

    /** Shows text in the view with characters start..end (end exclusive) at sizeDp. */
    public static void setTextSizeSpan(android.widget.TextView view, String text, int start, int end, int sizeDp) {
        if (view == null || text == null) {
            return;
        }
        android.text.SpannableString span = new android.text.SpannableString(text);
        end = Math.min(end, text.length());
        if (start < end) {
            span.setSpan(new android.text.style.AbsoluteSizeSpan(sizeDp, true), start, end,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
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
    /**
     * text cut to at most max characters, "…" added where it was cut (withEllipsis). With
     * wideAsTwo a character outside ASCII counts as two.
     */
    public static String truncate(String text, int max, boolean withEllipsis, boolean wideAsTwo) {
        if (text == null) {
            return "";
        }
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            used += (wideAsTwo && text.charAt(i) > 127) ? 2 : 1;
            if (used > max) {
                return text.substring(0, i) + (withEllipsis ? "…" : "");
            }
        }
        return text;
    }
}
