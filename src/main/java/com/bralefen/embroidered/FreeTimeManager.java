package com.bralefen.embroidered;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The user's free time in the app: the time since an invite last took the user's attention. An
 * embroidered-ball invite that comes up ends it (restartFreeTime()); the moment is kept across starts.
 */
public class FreeTimeManager {
    private static final String KEY_LAST_INVITE = "embroidered_last_invite_time";
    private static final FreeTimeManager INSTANCE = new FreeTimeManager();

    private FreeTimeManager() {
    }

    public static FreeTimeManager getInstance() {
        return INSTANCE;
    }

    /** An invite is shown now: the free time starts over from this moment. */
    public void restartFreeTime() {
        PreferenceManagerLite.setLong(KEY_LAST_INVITE, System.currentTimeMillis());
    }
}
