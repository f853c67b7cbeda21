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
}
