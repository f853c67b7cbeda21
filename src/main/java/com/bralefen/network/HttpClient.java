package com.bralefen.network;

import com.bralefen.user.UserUtilsLite;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests with one shared OkHttp client. Calls run on OkHttp's worker threads; each
 * request reads its answer there and hands the result to the main thread itself.
 */
public final class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    /**
     * Queues the request and returns at once.
     */
    public static HttpTask addRequest(final HttpRequest<?> request) {
        final okhttp3.Request okRequest;
        try {
            okRequest = withUser(request.toOkHttpRequest());
        } catch (IllegalArgumentException e) {
            CLIENT.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    request.onHttpFailure(new HttpError("bad URL: " + request.getUrl(), HttpError.TYPE_DATA));
                }
            });
            return new HttpTask(request, null);
        }
        OkHttpClient client = request.isRetry() ? CLIENT
                : CLIENT.newBuilder().retryOnConnectionFailure(false).build();
        Call call = client.newCall(okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!request.isCancelled()) {
                    request.onHttpFailure(new HttpError(String.valueOf(e), HttpError.TYPE_NETWORK));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (!request.isCancelled()) {
                    request.onHttpResponse(response.code(), body);
                }
            }
        });
        return new HttpTask(request, call);
    }

    /**
     * The signed-in user goes with every request, in the uid and token headers; a guest sends
     * neither.
     */
    private static okhttp3.Request withUser(okhttp3.Request okRequest) {
        if (!UserUtilsLite.isLogin()) {
            return okRequest;
        }
        return okRequest.newBuilder().header("uid", UserUtilsLite.getUserId())
                .header("token", UserUtilsLite.getToken()).build();
    }
}
