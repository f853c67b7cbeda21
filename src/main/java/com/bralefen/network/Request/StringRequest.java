/*
 * Passes a 2xx body as text to onResponse. Any other status, and each transport error, reaches
 * onFailure with an HttpError, and both callbacks are posted through postToMain.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

/**
 * A request whose listener gets the answer body as text, on the main thread.
 */
public class StringRequest extends HttpRequest<String> {
    private final HttpListener<String> listener;

    /**
     * @param method GET (0) or POST (1)
     */
    public StringRequest(int method, String url, HttpListener<String> listener) {
        super(method, url);
        this.listener = listener;
    }

    @Override
    protected void onHttpResponse(int code, final String body) {
        // Example: 204 passes as success with its body, maybe empty, while 304 or 404 becomes an
        // HttpError with the message "HTTP 304" or "HTTP 404".
        if (code < 200 || code >= 300) {
            onHttpFailure(new HttpError("HTTP " + code, HttpError.TYPE_SERVER));
            return;
        }
        // Without a listener the body is dropped, and a bad status is dropped the same way in
        // onHttpFailure.
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(body);
            }
        });
    }

    @Override
    protected void onHttpFailure(final HttpError error) {
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error);
            }
        });
    }
}
