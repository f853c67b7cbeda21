package com.bralefen.network;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttp client: d() gives the instance, c() the client, which callers may extend
 * through newBuilder() (HttpAdapter adds its logging).
 */
public final class HttpClientNative {
    private static final HttpClientNative INSTANCE = new HttpClientNative();

    private final OkHttpClient client = new OkHttpClient();

    private HttpClientNative() {
    }

    public static HttpClientNative d() {
        return INSTANCE;
    }

    public OkHttpClient c() {
        return client;
    }
}
