package com.bralefen.detail.exitrecommend;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Decides whether leaving a live room may show the exit recommendation: at most once a day.
 */
public class ExitRecommendManager {
    private static final String KEY_LAST_SHOWN = "exit_recommend_last_shown";
    private static final long INTERVAL = 24L * 60 * 60 * 1000;
    private static final ExitRecommendManager INSTANCE = new ExitRecommendManager();

    public static ExitRecommendManager getInstance() {
        return INSTANCE;
    }

    public boolean canShow() {
        long last = PreferenceManagerLite.getLong(KEY_LAST_SHOWN, 0L);
        return System.currentTimeMillis() - last >= INTERVAL;
    }

    /** Records that the recommendation was shown now. */
    public void onShown() {
        PreferenceManagerLite.setLong(KEY_LAST_SHOWN, System.currentTimeMillis());
    }
}
