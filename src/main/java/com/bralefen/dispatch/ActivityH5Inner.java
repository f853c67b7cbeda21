package com.bralefen.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralefen.base.BaseActivity;

/**
 * The in-app web page: opens the address given under "URL".
 */
public class ActivityH5Inner extends BaseActivity {
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_FROM_LAUNCH = "from_launch";

    /**
     * Null when there is no address to open.
     */
    public static Intent createIntent(Context context, String url, boolean fromLaunch) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, ActivityH5Inner.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM_LAUNCH, fromLaunch);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Posted when a page opened from a web page closes, so that the web page can refresh.
     */
    public static class BackRefreshEvent {
    }
}
