package com.bralefen.network;

/**
 * Plain result callback, called on the main thread.
 */
public interface HttpListener<T> {
    void onResponse(T response);

    void onFailure(HttpError error);
}
