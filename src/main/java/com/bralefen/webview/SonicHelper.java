package com.bralefen.webview;

import android.content.Context;
import android.text.TextUtils;

/**
 * Starts page sessions (SonicWebView) with the app's user agent.
 */
public class SonicHelper {
    private static volatile SonicHelper instance;
    private String userAgent;

    private SonicHelper() {
    }

    public static SonicHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SonicHelper.class) {
                if (instance == null) {
                    instance = new SonicHelper();
                }
            }
        }
        return instance;
    }

    public SonicHelper setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * A session for url; null when there is no address.
     */
    public SonicWebView buildSonic(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new SonicWebView(url).setUserAgent(userAgent);
    }
}
