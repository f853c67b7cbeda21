package com.bralefen.cloudcontrol.config;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Screen-recording size from the cloud settings: the short side of the picture in pixels (720
 * unless the setting "record_short_side" says otherwise).
 */
public class RecordScreenConfig {
    public static int getShortSide() {
        return PreferenceManagerLite.getInt("record_short_side", 720);
    }
}
