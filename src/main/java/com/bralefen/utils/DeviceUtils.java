package com.bralefen.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bralefen.env.AppEnvLite;

/**
 * Facts about the device.
 */
public class DeviceUtils {
    /**
     * The device's memory in kilobytes.
     */
    public static long getTotalMemory() {
        ActivityManager manager = (ActivityManager) AppEnvLite.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem / 1024;
    }

    /**
     * Makers whose lists bounce or glow oddly at their ends ("no_overscroll_brands" setting,
     * comma-separated brands) get their overscroll effect turned off.
     */
    public static boolean shouldDisableOverScroll() {
        String brands = com.bralefen.manager.PreferenceManagerLite.getString("no_overscroll_brands", "");
        String brand = android.os.Build.BRAND == null ? "" : android.os.Build.BRAND.toLowerCase(java.util.Locale.ROOT);
        for (String name : brands.split(",")) {
            if (!name.trim().isEmpty() && brand.equals(name.trim().toLowerCase(java.util.Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
