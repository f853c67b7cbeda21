package com.bralefen.utils;

import android.provider.Settings;

import com.bralefen.env.AppEnvLite;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device identifiers that the app reports.
 */
public class Utils {
    public static String oaid = "";
    private static String m2 = "";

    public static void setM2(String value) {
        m2 = value == null ? "" : value;
    }

    public static String getM2() {
        return m2;
    }

    public static String getSsaid() {
        String id = Settings.Secure.getString(AppEnvLite.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The second IMEI; apps can't read it from Android 10 on, so it is empty there.
     */
    public static String getImei2() {
        return "";
    }

    /**
     * The ad-tracking id: MD5 of the IMEI, or of the Android id where no IMEI can be read.
     */
    public static String getMuid() {
        String source = getImei2().isEmpty() ? getSsaid() : getImei2();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
