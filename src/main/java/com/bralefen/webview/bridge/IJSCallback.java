package com.bralefen.webview.bridge;

import org.json.JSONObject;

/**
 * Answers a page: calls its JS function callback with result.
 */
public interface IJSCallback {
    void callbackJS(String callback, JSONObject result);
}
