package com.bralefen.network;

import okhttp3.Call;

/**
 * A request that HttpClient has queued; cancel() stops it and drops any answer not yet delivered.
 */
public class HttpTask {
    private final HttpRequest<?> request;
    private final Call call;

    HttpTask(HttpRequest<?> request, Call call) {
        this.request = request;
        this.call = call;
    }

    public void cancel() {
        request.cancel();
        if (call != null) {
            call.cancel();
        }
    }
}
