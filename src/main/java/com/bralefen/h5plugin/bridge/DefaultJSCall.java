package com.bralefen.h5plugin.bridge;

import android.text.TextUtils;

import com.bralefen.h5.JSBridgePreloadManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the bridge calls no page-specific method handles. "preloadRes" ({folderName, subfixName,
 * url}) has JSBridgePreloadManager fetch and unpack a page's resources and answers {"result": 1
 * ready, -1 download failed, -2 unzip failed}. Other methods are answered as not supported, so the
 * page does not wait. The tag names the web view in the log.
 */
public class DefaultJSCall {
    static final String METHOD_PRELOAD = "preloadRes";
    private final String tag;

    public DefaultJSCall(String tag) {
        this.tag = tag;
    }

    /**
     * @return whether the call was taken
     */
    public boolean call(String method, String callback, JSONObject data, IJSCallback page) {
        if (METHOD_PRELOAD.equals(method) && data != null) {
            JSBridgePreloadManager.getInstance().preloadResource(data.optString("folderName"),
                    data.optString("subfixName"), data.optString("url"), result -> {
                        if (page != null) {
                            page.callbackJS(callback, answer("result", result));
                        }
                    });
            return true;
        }
        LivingLog.i(tag, "unhandled js method " + method);
        if (page == null || TextUtils.isEmpty(callback)) {
            return false;
        }
        JSONObject result = answer("errno", -1);
        try {
            result.put("errmsg", "unsupported method: " + method);
        } catch (JSONException ignored) {
        }
        page.callbackJS(callback, result);
        return true;
    }

    private static JSONObject answer(String key, int value) {
        JSONObject result = new JSONObject();
        try {
            result.put(key, value);
        } catch (JSONException ignored) {
        }
        return result;
    }
}
