package com.bralefen.network.Request;

import com.bralefen.network.HttpListener;

/**
 * Result callback of a download: onAsyncResponse on the worker thread that wrote the file, then
 * onResponse on the main thread.
 */
public interface FileRequestListener<T> extends HttpListener<T> {
    void onAsyncResponse(T response);
}
