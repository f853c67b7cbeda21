package com.bralefen.h5plugin.bridge;

import android.text.TextUtils;

import com.bralefen.utils.LivingLog;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the bridge calls no page-specific method handles: the page is told the method is not
 * supported, so it does not wait for an answer. The tag names the web view in the log.
 */
public class DefaultJSCall {
    private final String tag;

    public DefaultJSCall(String tag) {
        this.tag = tag;
    }

    /**
     * @return whether the call was answered
     */
    public boolean call(String method, String callback, JSONObject data, IJSCallback page) {
        LivingLog.i(tag, "unhandled js method " + method);
        if (page == null || TextUtils.isEmpty(callback)) {
            return false;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", -1);
            result.put("errmsg", "unsupported method: " + method);
        } catch (JSONException ignored) {
        }
        page.callbackJS(callback, result);
        return true;
    }
}
