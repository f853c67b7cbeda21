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
}
