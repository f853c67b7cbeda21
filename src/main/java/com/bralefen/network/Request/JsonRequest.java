/*
 * Turns an HTTP answer into a JSONObject through answerJson and routes it to the listener. A
 * transport error, or one thrown by answerJson, reaches onFailure with errno 0 and no answer. A
 * non-zero errno reaches onFailure with the server's errno, errmsg and the whole answer, and errno
 * 0 reaches onResponse. Listener calls go through postToMain, except onAsyncResponse, which runs
 * first on the calling thread.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;

import org.json.JSONObject;

/**
 * A request whose listener gets the whole answer as a JSONObject. A non-zero errno goes to
 * onFailure with the answer; a JsonAsyncRequestListener also gets onAsyncResponse on the worker
 * thread before onResponse.
 */
public class JsonRequest extends HttpRequest<JSONObject> {
    private final JsonRequestListener listener;

    /**
     * A GET.
     */
    public JsonRequest(String url, JsonRequestListener listener) {
        this(GET, url, listener);
    }

    /**
     * @param method GET (0) or POST (1)
     */
    public JsonRequest(int method, String url, JsonRequestListener listener) {
        super(method, url);
        this.listener = listener;
    }

    @Override
    protected void onHttpResponse(int code, String body) {
        final JSONObject answer;
        try {
            // answerJson's HttpError goes through onHttpFailure, so the listener sees it just as
            // it would see a transport error.
            answer = answerJson(code, body);
        } catch (HttpError e) {
            onHttpFailure(e);
            return;
        }
        if (listener == null) {
            return;
        }
        // optInt gives 0 when errno is absent or not a number, so an answer without errno counts
        // as a success.
        final int errno = answer.optInt("errno");
        final String errmsg = answer.optString("errmsg");
        if (errno != 0) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(new HttpError(errmsg, HttpError.TYPE_SERVER), errno, errmsg, answer);
                }
            });
            return;
        }
        // onAsyncResponse finishes before onResponse is posted, so its work is done when the
        // main-thread callback runs.
        if (listener instanceof JsonAsyncRequestListener) {
            ((JsonAsyncRequestListener) listener).onAsyncResponse(answer);
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(answer);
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
                // errno 0 and a null answer tell the listener that no server answer was read.
                listener.onFailure(error, 0, error.getMessage(), null);
            }
        });
    }
}
