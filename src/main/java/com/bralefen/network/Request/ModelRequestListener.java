package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

/**
 * Callback of a ModelRequest. The type argument names the bean the answer is parsed into.
 * onAsyncResponse runs on the worker thread, then onResponse on the main thread; onFailure runs on
 * the main thread with the server's errno (0 when there was no server answer) and message.
 */
public interface ModelRequestListener<T> {
    void onAsyncResponse(T response);

    void onResponse(T response);

    void onFailure(HttpError error, int errno, String errmsg, T response);
}
