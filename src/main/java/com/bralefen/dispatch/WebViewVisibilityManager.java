/*
 * Keeps the page's visibility callback names in an insertion-ordered set. Each notifyVisibility
 * call sends the same payload to every stored name through the bridge, in registration order.
 */
package com.bralefen.dispatch;

import android.text.TextUtils;

import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells a page when it becomes visible or hidden: every callback the page registered
 * ("registerVisibilityChangeCallback") gets {"visibility": "visible"|"hidden"}.
 */
public class WebViewVisibilityManager {
    private final IJSCallback webView;
    /**
     * Because this is a set, registering a name twice still gives one call per change.
     */
    private final Set<String> callbacks = new LinkedHashSet<>();

    public WebViewVisibilityManager(IJSCallback webView) {
        this.webView = webView;
    }

    public void registerCallback(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * The visibility string is passed on unchecked. With a null bridge this method does nothing.
     */
    public void notifyVisibility(String visibility) {
        if (webView == null) {
            return;
        }
        for (String callback : callbacks) {
            JSONObject result = new JSONObject();
            try {
                result.put("visibility", visibility);
            } catch (JSONException ignored) {
            }
            webView.callbackJS(callback, result);
        }
    }
}
