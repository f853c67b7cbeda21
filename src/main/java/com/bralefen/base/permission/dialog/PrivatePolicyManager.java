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

    /**
     * The policy was updated (push 357): the user is asked to agree again, to the new version.
     */
    public static void onPrivacyUpdate(com.bralefen.base.disturb.PushPrivacyUpdateBean bean) {
        if (bean == null) {
            return;
        }
        getInstance().disagree();
        PreferenceManagerLite.setString("private_policy_url", bean.url);
        PreferenceManagerLite.setString("private_policy_version", bean.version);
    }

    public boolean isPolicyPending() {
        return !PreferenceManagerLite.getBoolean(KEY_AGREED, false);
    }

    public void agree() {
        PreferenceManagerLite.setBoolean(KEY_AGREED, true);
    }

    /**
     * The user declined (a policy update): asked again next time.
     */
    public void disagree() {
        PreferenceManagerLite.setBoolean(KEY_AGREED, false);
    }

    /**
     * Whether the user has answered the current policy's dialog.
     */
    public void setConfirmed(boolean confirmed) {
        PreferenceManagerLite.setBoolean("private_policy_confirmed", confirmed);
    }
}
