package com.bralefen.push.core;

/**
 * App id, secret and key of the Vivo channel.
 */
public class VivoPushConfig {
    final String appId;
    final String appSecret;
    final String appKey;

    public VivoPushConfig(String appId, String appSecret, String appKey) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.appKey = appKey;
    }
}
