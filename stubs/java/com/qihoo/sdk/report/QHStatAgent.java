/*
 * Stand-in for the 360 QDAS statistics SDK, which can't be had here. It gives the device id that
 * the app asks for (made from the device's Android id) and writes events to the log.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class QHStatAgent {
    public static String getM2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static void onEvent(Context context, String event, String detail) {
        Log.i("QHStatAgent", event + " " + detail);
    }
}
