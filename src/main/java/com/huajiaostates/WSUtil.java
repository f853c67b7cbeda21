/*
 * Reports the device's current network type to web pages as a short word, read from Android's
 * active network info.
 */
package com.huajiaostates;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the web pages are told it.
 */
public class WSUtil {

    /**
     * "wifi", "mobile", "ethernet", "other", or "none" without a connected network.
     */
    public static String getNetWorkType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // give none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Types other than these three, such as Bluetooth or VPN, give other.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }
}
