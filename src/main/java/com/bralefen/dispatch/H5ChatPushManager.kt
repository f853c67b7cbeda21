package com.bralefen.dispatch

import com.bralefen.webview.bridge.IJSCallback
import org.json.JSONObject

/**
 * Hands pushes to the page that registered for them ("registerChatPushCallback", data.types: the
 * push types wanted; none means all): the callback gets {"type", "data"}.
 */
class H5ChatPushManager {
    private var webView: IJSCallback? = null
    private val callbacks = LinkedHashMap<String, Set<Int>>()

    fun attachWebView(webView: IJSCallback) {
        this.webView = webView
    }

    fun registerCallback(callback: String, data: JSONObject?) {
        if (callback.isEmpty()) {
            return
        }
        val types = HashSet<Int>()
        data?.optJSONArray("types")?.let { for (i in 0 until it.length()) types.add(it.optInt(i)) }
        callbacks[callback] = types
    }

    fun onPushEvent(type: Int, data: JSONObject) {
        for ((callback, types) in callbacks) {
            if (types.isEmpty() || types.contains(type)) {
                webView?.callbackJS(callback, JSONObject().put("type", type).put("data", data))
            }
        }
    }

    fun destroy() {
        callbacks.clear()
        webView = null
    }
}
