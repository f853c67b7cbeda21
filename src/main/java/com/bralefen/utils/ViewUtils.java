package com.bralefen.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * View helpers for feed cards.
 */
public class ViewUtils {

    /**
     * The settings the app's web pages need: scripts, DOM storage, page-wide layout, media
     * without a tap.
     */
    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(android.webkit.WebView webView) {
        if (webView == null) {
            return;
        }
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Shows the feed's tag on a card: its live category, else its first label; hidden when it has
     * neither.
     */
    public static void setFeedTag(TextView tagView, BaseFocusFeed feed) {
        if (tagView == null) {
            return;
        }
        String tag = feed == null ? null : feed.live_cate;
        if (TextUtils.isEmpty(tag) && feed != null && feed.labels != null && !feed.labels.isEmpty()) {
            tag = feed.labels.get(0);
        }
        tagView.setText(tag);
        tagView.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
    }
}
