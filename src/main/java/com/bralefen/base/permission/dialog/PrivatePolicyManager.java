package com.bralefen.base.permission.dialog;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Whether the user has agreed to the privacy policy yet.
 */
public class PrivatePolicyManager {
    private static final String KEY_AGREED = "private_policy_agreed";
    private static final PrivatePolicyManager INSTANCE = new PrivatePolicyManager();

    public static PrivatePolicyManager getInstance() {
        return INSTANCE;
    }

    public boolean isPolicyPending() {
        return !PreferenceManagerLite.getBoolean(KEY_AGREED, false);
    }

    public void agree() {
        PreferenceManagerLite.putBoolean(KEY_AGREED, true);
    }

    /**
     * The user declined (a policy update): asked again next time.
     */
    public void disagree() {
        PreferenceManagerLite.putBoolean(KEY_AGREED, false);
    }

    /**
     * Whether the user has answered the current policy's dialog.
     */
    public void setConfirmed(boolean confirmed) {
        PreferenceManagerLite.putBoolean("private_policy_confirmed", confirmed);
    }
}
