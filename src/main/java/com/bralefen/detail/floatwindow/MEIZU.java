package com.bralefen.detail.floatwindow;

import android.os.Build;

/**
 * Meizu's Flyme, whose overlay settings screen takes no package URI.
 */
final class MEIZU {
    private MEIZU() {
    }

    static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
