/*
 * Fetches a user's WeChat profile and hands it to the page that asked for the sign-in. run() makes
 * a blocking OkHttp call with execute(), so it belongs on a worker thread. On success it posts the
 * nickname and avatar address to the main looper together with the stored openid and token. The
 * fragment is held through a WeakReference, so a task still waiting on the network does not stop a
 * closed page from being garbage-collected.
 */
package com.bralefen.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the WeChat profile (nickname, avatar) of a user who has just authorised, then hands
 * it with the openid and token to the page that asked for the sign-in.
 */
public class WxUserInfoTask implements Runnable {
    private static final String TAG = "WxUserInfoTask";
    private final String url;
    private final WeakReference<H5InnerFragment> fragmentRef;
    private final String openId;
    private final String accessToken;

    public WxUserInfoTask(String url, H5InnerFragment fragment, String openId, String accessToken) {
        this.url = url;
        this.fragmentRef = new WeakReference<>(fragment);
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    public void run() {
        String nickname;
        String headimgurl;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // An empty body becomes "", and new JSONObject("") throws a JSONException. That
            // exception is caught below, so it is only logged and the page is never called.
            JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
            // A reply that carries errcode is a refusal. It is logged with its errmsg, and the
            // page hears nothing.
            if (json.has("errcode")) {
                LivingLog.e(TAG, "userinfo error " + json.optInt("errcode") + " " + json.optString("errmsg"));
                return;
            }
            nickname = json.optString("nickname");
            headimgurl = json.optString("headimgurl");
        } catch (Exception e) {
            LivingLog.e(TAG, "userinfo failed: " + e.getMessage());
            return;
        }
        // The result is delivered on the main thread. By then the fragment may have been collected
        // or its page may be invalid, and in either case the result is dropped.
        new Handler(Looper.getMainLooper()).post(() -> {
            H5InnerFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isPageInvalid()) {
                fragment.sendAuthResult(openId, accessToken, nickname, headimgurl);
            }
        });
    }
}
