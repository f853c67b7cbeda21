package com.bralefen.network;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttp client: getInstance() gives the instance, getClient() the client, which callers may extend
 * through newBuilder() (HttpAdapter adds its logging).
 */
public final class HttpClientNative {
    private static final HttpClientNative INSTANCE = new HttpClientNative();

    private final OkHttpClient client = new OkHttpClient();

    private HttpClientNative() {
    }

    public static HttpClientNative getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
