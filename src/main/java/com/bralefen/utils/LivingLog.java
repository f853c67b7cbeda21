package com.bralefen.utils;

import android.util.Log;

/**
 * The app's debug log, written to Android's log.
 */
public class LivingLog {
    /** Debug builds only (the app env's debug flag). */
    public static boolean isDebug() {
        return com.bralefen.env.AppEnvLite.isDebug();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** A debug line with the stack of the given throwable (where the call came from). */
    public static void debugWithStack(String tag, String msg, Throwable where) {
        Log.d(tag, String.valueOf(msg), where);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** The short names the code also logs by: a for debug lines, c for info lines. */
    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Labels and values alternating, written as one line ("a:", 1, "b:", 2 → "a: 1 b: 2").
     */
    public static void debugValues(String tag, Object... labelsAndValues) {
        StringBuilder line = new StringBuilder();
        for (Object part : labelsAndValues) {
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(part);
        }
        Log.d(tag, line.toString());
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void write(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * The message with the stack of the given throwable (e.g. to see who built something).
     */
    public static void logWithThrowable(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    /**
     * The parts joined with spaces.
     */
    public static void log(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d(tag, sb.toString());
    }
}
