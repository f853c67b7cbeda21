/*
 * Stand-in for the statistics part of the Qihoo LiveCloud SDK, which can't be had here: the end of
 * a session's (sid's) user statistics goes to the log instead of the SDK's report service.
 */
package com.qihoo.livecloud.tools;

import android.util.Log;

public class Stats {
    public static void userStop(String sid) {
        Log.i("LiveCloudStats", "userStop sid=" + sid);
    }
}
