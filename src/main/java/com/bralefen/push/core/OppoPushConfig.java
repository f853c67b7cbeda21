package com.bralefen.push.core;

/**
 * App id, key and secret the Oppo (Heytap) channel registers with.
 */
public class OppoPushConfig {
    private final String appId;
    private final String appKey;
    private final String appSecret;

    public OppoPushConfig(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
