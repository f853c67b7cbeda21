package com.bralefen.utils;

import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeUtils {
    /**
     * Whether the time (ms) falls on the device's current calendar day.
     */
    public static boolean isToday(long timeMillis) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        java.util.Calendar now = java.util.Calendar.getInstance();
        return then.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && then.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /**
     * Seconds as hours, minutes and seconds joined by the separator, the hours only when there
     * are any (e.g. 65 and ":" → "01:05", 3725 → "01:02:05").
     */
    public static String formatDuration(long seconds, String separator) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        String minutesAndSeconds = String.format(Locale.US, "%02d%s%02d", seconds / 60 % 60, separator, seconds % 60);
        return hours > 0 ? String.format(Locale.US, "%02d%s%s", hours, separator, minutesAndSeconds) : minutesAndSeconds;
    }

    /**
     * The time (ms) in the pattern, in the given time zone.
     */
    public static String formatDate(long timeMillis, String pattern, java.util.TimeZone zone) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new java.util.Date(timeMillis));
    }

    /**
     * The time (ms) in the pattern, in the device's time zone.
     */
    public static String formatDate(long timeMillis, String pattern) {
        return formatDate(timeMillis, pattern, java.util.TimeZone.getDefault());
    }

    /**
     * Seconds as "m:ss" (e.g. 65 → "1:05").
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
