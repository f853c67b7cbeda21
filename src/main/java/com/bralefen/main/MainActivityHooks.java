/*
 * Reads a Base64 link kept under "key_main_link" and decodes it. When the result is an app-scheme
 * or http(s) URL, it stores the link back and opens it in the in-app H5 page. Preferences are
 * committed either way, and any exception is swallowed.
 */
package com.bralefen.main;

import android.text.TextUtils;

import com.bralefen.YohooConfig;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.Base64;
import com.bralefen.utils.JumpUtils;

public class MainActivityHooks {
    public static void checkMainLink(MainActivity activity) {
        try {
            String linkB64 = "";
            if (TextUtils.isEmpty(linkB64)) {
                linkB64 = PreferenceManagerLite.getString("key_main_link");
            }
            String linkClear = new String(Base64.decode(linkB64));
            if (isValidLink(linkClear)) {
                PreferenceManagerLite.setString("key_main_link", linkB64);
                JumpUtils.H5Inner.create(linkClear).start(activity);
            }
            PreferenceManagerLite.commit();
        }catch (Exception ignore) {}
    }

    private static boolean isValidLink(String url) {
        return url != null && (YohooConfig.INSTANCE.isAppScheme(url)
                || url.startsWith("http://") || url.startsWith("https://"));
    }
}
