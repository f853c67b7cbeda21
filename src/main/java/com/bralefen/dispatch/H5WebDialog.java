/*
 * A Dialog subclass that builds its own WebView with JavaScript enabled and a plain WebViewClient,
 * so links open inside the view. The constructor sizes and places the window and starts loading
 * the address last. getWebView returns that same view.
 */
package com.bralefen.dispatch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An H5 page in a dialog over the current screen: at the bottom with the given height (half
 * screen), or centred; transparent pages show what is below them.
 */
public class H5WebDialog extends Dialog {
    private final WebView webView;

    public H5WebDialog(Activity activity, String url, int height, boolean bottom, boolean transparent,
                       boolean cancelable) {
        super(activity);
        // The framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        setContentView(webView);
        setCancelable(cancelable);
        Window window = getWindow();
        if (window != null) {
            // Both the WebView and the window background are made clear; if only one were, the
            // other would still cover the screen below.
            if (transparent) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Any height of zero or less means wrap content, while a positive value is used in
            // pixels; for example, 0 gives WRAP_CONTENT and 800 gives 800 px. The width always
            // fills the screen.
            lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = bottom ? Gravity.BOTTOM : Gravity.CENTER;
            window.setAttributes(lp);
        }
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }
}
