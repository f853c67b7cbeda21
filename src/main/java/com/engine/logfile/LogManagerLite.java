/*
 * Sends every log call to Android's log under the single TAG, through the shared instance from
 * getInstance. Where a tag argument is given, it is put in front of the message; write drops its
 * file, method and line.
 */
package com.engine.logfile;

import android.util.Log;

/**
 * The app's file log for support cases, here written to Android's log under one tag.
 */
public class LogManagerLite {
    /**
     * Protected so that the methods of LogManager log under the same tag.
     */
    protected static final String TAG = "bralefen-log";
    private static final LogManagerLite INSTANCE = new LogManagerLite();

    public static LogManagerLite getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void writeLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void write(String file, String method, int line, String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }
}
