package com.bralefen.webview.bridge;

import android.text.TextUtils;

import com.bralefen.h5plugin.bridge.DefaultJSCall;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes a page's bridge calls to native methods. A call is the JSON text
 * {"method": name, "callback": js function, "data": {...}} that the page passes to prompt() or
 * console.log(). Methods not registered go to the default call, if any.
 */
public class JSBridge {
    private static final String TAG = "JSBridge";
    private final Map<String, IJSBridgeMethod> methods = new HashMap<>();
    private DefaultJSCall preloadJSCall;
    private IJSCallback callback;

    public void registerMethod(String name, IJSBridgeMethod method) {
        if (!TextUtils.isEmpty(name) && method != null) {
            methods.put(name, method);
        }
    }

    public void registerMethods(Map<String, IJSBridgeMethod> map) {
        if (map != null) {
            for (Map.Entry<String, IJSBridgeMethod> entry : map.entrySet()) {
                registerMethod(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The page the answers of the default call go to.
     */
    public void registerCallback(IJSCallback callback) {
        this.callback = callback;
    }

    public void setPreloadJSCall(DefaultJSCall preloadJSCall) {
        this.preloadJSCall = preloadJSCall;
    }

    /**
     * Handles one call; false when the text is no bridge call or nothing takes its method.
     */
    public boolean handleJSCall(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        String method;
        String jsCallback;
        JSONObject data;
        try {
            JSONObject call = new JSONObject(message);
            method = call.optString("method");
            jsCallback = call.optString("callback");
            data = call.optJSONObject("data");
        } catch (Exception e) {
            LivingLog.e(TAG, "not a bridge call: " + message);
            return false;
        }
        if (TextUtils.isEmpty(method)) {
            return false;
        }
        IJSBridgeMethod target = methods.get(method);
        if (target != null) {
            target.invoke(method, jsCallback, data);
            return true;
        }
        if (preloadJSCall != null) {
            return preloadJSCall.call(method, jsCallback, data, callback);
        }
        LivingLog.e(TAG, "no method " + method);
        return false;
    }

    public void destroy() {
        methods.clear();
        callback = null;
        preloadJSCall = null;
    }
}
