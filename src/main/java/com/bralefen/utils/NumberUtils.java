package com.bralefen.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Number helpers.
 */
public class NumberUtils {

    /**
     * The whole number the text holds, or def when it holds none.
     */
    public static long parseNumber(String text, long def) {
        if (TextUtils.isEmpty(text)) {
            return def;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A count for display: below 10000 as is, then in 万 (10^4) or 亿 (10^8) with one decimal,
     * e.g. 12345 → "1.2万", 100000000 → "1亿".
     */
    public static String formatNumber(long number) {
        if (Math.abs(number) < 10000) {
            return String.valueOf(number);
        }
        double value = Math.abs(number) < 100000000L ? number / 10000.0 : number / 100000000.0;
        String unit = Math.abs(number) < 100000000L ? "万" : "亿";
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + unit;
    }

    /**
     * Full years from the date (in the given pattern) until today; 0 for an empty or unreadable
     * date.
     */
    public static int getAgeFromDate(String pattern, String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        Date birth;
        try {
            birth = new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return 0;
        }
        if (birth == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * As parseNumber.
     */
    public static long parseLong(String text, long def) {
        return parseNumber(text, def);
    }

    /**
     * The int the text holds, or def when it holds none (or is out of range).
     */
    public static int parseInt(String text, int def) {
        long value = parseNumber(text, Long.MIN_VALUE);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? def : (int) value;
    }

    /**
     * The number the text holds, or def when it holds none.
     */
    public static float parseFloat(String text, float def) {
        if (TextUtils.isEmpty(text)) {
            return def;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Shows count as formatNumber does, the number in numberView and its unit (万, 亿) in unitView,
     * which is hidden for counts below 10000.
     */
    public static void showNumber(Number count, android.widget.TextView numberView, android.widget.TextView unitView) {
        String text = formatNumber(count == null ? 0L : count.longValue());
        String unit = text.endsWith("万") || text.endsWith("亿") ? text.substring(text.length() - 1) : "";
        if (numberView != null) {
            numberView.setText(text.substring(0, text.length() - unit.length()));
        }
        if (unitView != null) {
            unitView.setText(unit);
            unitView.setVisibility(unit.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    /**
     * A count the server sent as text, for display as formatNumber(long) does; text that holds no
     * whole number is shown as it is.
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            return formatNumber(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
