package com.bralefen.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.bralefen.utils.LivingLog;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * The app's WebView: JavaScript on, and answers to bridge calls go to the page's callbacks.
 * After a load error it hides itself (the host shows its own error view) until reloaded.
 */
public class CommonWebView extends WebView implements IJSCallback {
    private static final String TAG = "CommonWebView";

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Calls callback(result) in the page; an empty callback does nothing.
     */
    @Override
    public void callbackJS(String callback, JSONObject result) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        String script = callback + "(" + (result == null ? "" : result.toString()) + ")";
        LivingLog.i(TAG, "callback js: " + script);
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    /**
     * The page failed to load: the browser's error page is kept out of sight.
     */
    public void onReceivedError() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void reload() {
        setVisibility(View.VISIBLE);
        super.reload();
    }
}
