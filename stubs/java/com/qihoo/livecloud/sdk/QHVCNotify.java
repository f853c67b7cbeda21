/*
 * Stand-in for the notification part of the Qihoo LiveCloud SDK, which can't be had here: it keeps
 * the last GPS position the app told it, which the schedule request (QHLiveCloudHostInPrepare)
 * sends along so the server can pick a zone.
 */
package com.qihoo.livecloud.sdk;

public class QHVCNotify {
    private static double longitude;
    private static double latitude;

    public static synchronized void notifyGpsZoneInfo(double longitude, double latitude) {
        QHVCNotify.longitude = longitude;
        QHVCNotify.latitude = latitude;
    }

    public static synchronized double getLongitude() {
        return longitude;
    }

    public static synchronized double getLatitude() {
        return latitude;
    }
}
