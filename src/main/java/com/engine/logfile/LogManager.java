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

    public void writeTagLog(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public void writeCodeLog(String tag, String method, int line, String tag2, String msg) {
        Log.i(TAG, tag + "." + method + ":" + line + " " + tag2 + ": " + msg);
    }

    /** Log upload needs the log service; here the request is only written to the log. */
    public void uploadLog(String uid, int type, boolean force) {
        Log.i(TAG, "uploadLog uid=" + uid + " type=" + type + " force=" + force);
    }

    /**
     * Writes an exception with its stack to the log under the tag.
     */
    public void writeException(String tag, Exception e) {
        writeLog(tag + " " + android.util.Log.getStackTraceString(e));
    }
}
