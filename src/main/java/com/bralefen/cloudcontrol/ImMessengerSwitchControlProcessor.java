package com.bralefen.cloudcontrol;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * Keeps the Messenger switch of the long connection: the user's choice always applies; a value
 * from the server applies only while the user has not chosen.
 */
public class ImMessengerSwitchControlProcessor {

    public static void updateSwitch(boolean byUser, boolean enabled) {
        if (!byUser && PreferenceManager.isImMessengerSetByUser()) {
            return;
        }
        PreferenceManagerLite.setImMessengerEnabled(enabled);
    }
}
