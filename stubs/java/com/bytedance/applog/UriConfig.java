/*
 * Stand-in for the ByteDance AppLog (Finder / DataRangers) analytics SDK, which no public registry
 * serves: see AppLog. Member names are those the app calls.
 */
package com.bytedance.applog;

/**
 * Where events are sent: a(sendUrl, settingsUrl).
 */
public class UriConfig {
    final String sendUrl;

    private UriConfig(String sendUrl) {
        this.sendUrl = sendUrl;
    }

    public static UriConfig a(String sendUrl, String[] settingsUrls) {
        return new UriConfig(sendUrl);
    }
}
