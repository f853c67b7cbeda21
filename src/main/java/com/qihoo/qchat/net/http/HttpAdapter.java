/*
 * Sends asynchronous POST requests, either form-encoded or JSON, and reports the outcome through
 * an HttpCallback. Both public methods build a request body and pass it to postInternal, which
 * enqueues the call on an OkHttp client derived from the one held by HttpClientNative, with basic
 * logging added. A successful response's body text is rewritten and passed to onHttpResponse,
 * while a request-build failure, a network failure or a non-2xx status goes to onHttpError.
 */
package com.qihoo.qchat.net.http;

import com.bralefen.network.HttpClientNative;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpAdapter {

    private OkHttpClient client;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json;charset=utf-8");

    public HttpAdapter() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // newBuilder shares the original client's connection pool and dispatcher, while the
        // logging interceptor is added only to this copy.
        OkHttpClient.Builder builder = HttpClientNative.getInstance().getClient().newBuilder();
        builder.addInterceptor(interceptor);
        client = builder.build();
    }

    private void postInternal(final String url, final RequestBody requestBody, final HttpCallback callback) {
        final Request request;
        // A malformed URL makes the builder throw, so the error reaches the callback on the
        // caller's thread and nothing is sent.
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(requestBody);
            request = builder.build();
        } catch (Exception e) {
            callback.onHttpError(e);
            return;
        }

        Call call = client.newCall(request);
        // The callbacks below run on OkHttp's dispatcher thread, not on the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // A missing exception is replaced by a placeholder IOException, so onHttpError
                // gets a non-null error in both branches.
                if (exception != null) {
                    callback.onHttpError(exception);
                } else {
                    callback.onHttpError(new IOException("no-exception"));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers status codes 200 through 299.
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it; a missing body becomes an empty
                    // string.
                    String rawString = response.body() != null ? response.body().string() : "";
                    // Fixed substrings are replaced both as raw characters and as JSON unicode
                    // escapes, and the last two calls turn the replacement back where one specific
                    // character follows it, so the four calls must stay in this order.
                    rawString = rawString.replace("花椒", "Yohoo")
                            .replace("\\u82b1\\u6912", "Yohoo")
                            .replace("Yohoo\\u53f0", "\\u82b1\\u6912\\u53f0")
                            .replace("Yohoo台", "花椒台");
                    callback.onHttpResponse(rawString);
                } else {
                    // The body is closed unread so the connection can be released; for example, a
                    // 404 is reported as the error message HTTP 404.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    IOException error = new IOException("HTTP " + response.code());
                    callback.onHttpError(error);
                }
            }
        });
    }

    /**
     * 表单格式的post
     */
    public void postForm(String url, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null or empty map gives an empty form body, which is still posted.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        RequestBody body = builder.build();
        postInternal(url, body, callback);
    }


    /**
     * json格式的post
     */
    public void postString(String url, String content, HttpCallback callback) {
        // content is sent as the body with the JSON media type and UTF-8 charset.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        postInternal(url, body, callback);
    }

}
