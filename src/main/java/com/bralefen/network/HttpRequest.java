package com.bralefen.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One call for HttpClient: method, URL and parameters, and how the answer reaches the caller.
 * Subclasses read the answer on a worker thread and hand results to the main thread with
 * postToMain, which drops them once the request is cancelled.
 */
public abstract class HttpRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private static Handler mainHandler;

    private final int method;
    private final String url;
    private final Map<String, String> getParameters = new LinkedHashMap<>();
    private final Map<String, String> postParameters = new LinkedHashMap<>();
    private boolean retry = true;
    private boolean cacheable = true;
    private volatile boolean cancelled;

    /**
     * @param method GET (0) or POST (1)
     */
    protected HttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * Added to the URL's query. A null value leaves the key out, as do the other adders.
     */
    public void addGetParameter(String key, String value) {
        if (key != null && value != null) {
            getParameters.put(key, value);
        }
    }

    /**
     * Sent as a form field of a POST.
     */
    public void addPostParameter(String key, String value) {
        if (key != null && value != null) {
            postParameters.put(key, value);
        }
    }

    /**
     * A form field whose value may be a number or a boolean; it is sent as its text. The server
     * here checks no signature, so the fields go out as plain form fields.
     */
    public void addSecurityPostParameter(String key, Object value) {
        if (value != null) {
            addPostParameter(key, String.valueOf(value));
        }
    }

    /**
     * Replaces all form fields with the given ones.
     */
    public void setPostParameters(Map<String, String> parameters) {
        postParameters.clear();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                addPostParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * false: a failed connection is not tried again.
     */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * false: the request asks that its answer is not stored (Cache-Control: no-store).
     */
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    boolean isRetry() {
        return retry;
    }

    String getUrl() {
        return url;
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * @throws IllegalArgumentException when the URL is not an http or https URL
     */
    Request toOkHttpRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : getParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (!cacheable) {
            builder.cacheControl(new CacheControl.Builder().noStore().build());
        }
        if (method == POST) {
            builder.post(postBody());
        }
        return builder.build();
    }

    /**
     * The form fields; JsonPostRequest sends its JSON text instead.
     */
    protected RequestBody postBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : postParameters.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    /**
     * Called on a worker thread with the HTTP status and body of the answer.
     */
    protected abstract void onHttpResponse(int code, String body);

    /**
     * Called on a worker thread when no usable answer came.
     */
    protected abstract void onHttpFailure(HttpError error);

    /**
     * The answer as a JSON object, e.g. {"errno":0,"errmsg":"","data":{...}}.
     *
     * @throws HttpError for an HTTP error status or a body that is not a JSON object
     */
    protected static JSONObject answerJson(int code, String body) throws HttpError {
        if (code < 200 || code >= 300) {
            throw new HttpError("HTTP " + code, HttpError.TYPE_SERVER);
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new HttpError("answer is not a JSON object: " + e.getMessage(), HttpError.TYPE_DATA);
        }
    }

    protected void postToMain(final Runnable action) {
        synchronized (HttpRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    action.run();
                }
            }
        });
    }
}
