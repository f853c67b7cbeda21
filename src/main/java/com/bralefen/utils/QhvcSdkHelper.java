package com.bralefen.utils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Sets up the video cloud SDK once per run: whether it writes its trace log (the
 * "qhvc_trace_log" preference of the developer page) is read when it is set up.
 */
public class QhvcSdkHelper {
    private static final QhvcSdkHelper INSTANCE = new QhvcSdkHelper();
    private boolean initialized;
    private boolean traceLog;

    public static QhvcSdkHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        traceLog = PreferenceManagerLite.getBoolean("qhvc_trace_log", false);
        initialized = true;
        LivingLog.i("QhvcSdkHelper", "video cloud set up, trace log " + traceLog);
    }

}
