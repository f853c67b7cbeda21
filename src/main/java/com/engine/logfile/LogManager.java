package com.engine.logfile;

import android.util.Log;

public class LogManager extends LogManagerLite {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }
}
