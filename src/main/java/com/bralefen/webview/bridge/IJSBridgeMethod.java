package com.bralefen.webview.bridge;

import org.json.JSONObject;

/**
 * A native method a page may call through the JS bridge.
 */
public interface IJSBridgeMethod {
    /**
     * @param method   the name the page called
     * @param callback the page's JS function that takes the answer (may be empty)
     * @param data     the call's arguments, or null
     */
    void invoke(String method, String callback, JSONObject data);
}
