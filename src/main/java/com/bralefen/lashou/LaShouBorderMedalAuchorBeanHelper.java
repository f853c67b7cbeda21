package com.bralefen.lashou;

import java.util.HashMap;
import java.util.Map;

/**
 * The border medals known for users in the open room (uid -> medal icon url); reset per room.
 */
public class LaShouBorderMedalAuchorBeanHelper {
    private static final LaShouBorderMedalAuchorBeanHelper INSTANCE = new LaShouBorderMedalAuchorBeanHelper();
    private final Map<String, String> medals = new HashMap<>();

    public static LaShouBorderMedalAuchorBeanHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        medals.clear();
    }
}
