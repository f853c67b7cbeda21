package com.bralefen.h5plugin;

import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONObject;

/**
 * Whether the room's H5 plugin layer is set up (on unless the "live_h5_plugin_enabled" setting
 * turns it off), and the party-room actions that plugin pages ask the room to carry out.
 */
public class H5PluginManager {
    static final String KEY_ENABLED = "live_h5_plugin_enabled";

    public interface ProomActionCallback {
        void startLink(String proomId);

        void showGift(JSONObject data);

        void openUserCard(AuchorBean bean);

        void clickLink();
    }

    public static boolean isPluginEnabled() {
        return PreferenceManagerLite.getBoolean(KEY_ENABLED, true);
    }
}
