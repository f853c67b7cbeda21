package com.bralefen.detail.refactor;

import com.prinono.zego.LiveMode;

/**
 * Keeps the mode the audience currently watches in, for the parts that filter by it.
 */
public class AudienceFileter {
    private static volatile LiveMode liveMode;

    public static void setLiveMode(LiveMode mode) {
        liveMode = mode;
    }
}
