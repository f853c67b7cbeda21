package com.bralefen.views.emojiedit.hotword;

/**
 * The room's preset hot words, as the server last pushed them.
 */
public class HotWordPresetsManager {
    private static final HotWordPresetsManager INSTANCE = new HotWordPresetsManager();

    public static HotWordPresetsManager getInstance() {
        return INSTANCE;
    }
}
