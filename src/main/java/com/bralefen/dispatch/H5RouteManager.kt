package com.bralefen.dispatch

import com.bralefen.webview.bridge.IJSCallback
import org.json.JSONObject

/**
 * Routes a page's "route" calls by the scene the page is shown in: an H5 plugin in a room
 * ("plugin"), the in-app web page ("inner"), or any other bridge host. A scene without a host
 * callback is answered with an error.
 */
class H5RouteManager(private var webView: IJSCallback?) {

    interface H5PluginRouteCallback {
        fun onRoute(callback: String, data: JSONObject?)
    }

    interface BaseJsBridgeRouteCallback {
        fun onRoute(callback: String, data: JSONObject?)
    }

    interface H5InnerRouteCallback {
        fun onRoute(callback: String, data: JSONObject?)
    }

    private var pluginRouteCallback: H5PluginRouteCallback? = null
    private var baseJsBridgeRouteCallback: BaseJsBridgeRouteCallback? = null
    private var innerRouteCallback: H5InnerRouteCallback? = null

    fun setPluginRouteCallback(callback: H5PluginRouteCallback?) {
        pluginRouteCallback = callback
    }

    fun setBaseJsBridgeRouteCallback(callback: BaseJsBridgeRouteCallback?) {
        baseJsBridgeRouteCallback = callback
    }

    fun setInnerRouteCallback(callback: H5InnerRouteCallback?) {
        innerRouteCallback = callback
    }

    fun route(scene: String?, method: String, callback: String, data: JSONObject?) {
        val taken = when (scene) {
            "plugin" -> pluginRouteCallback?.onRoute(callback, data)
            "inner" -> innerRouteCallback?.onRoute(callback, data)
            else -> baseJsBridgeRouteCallback?.onRoute(callback, data)
        }
        if (taken == null) {
            webView?.callbackJS(callback, JSONObject().put("errno", -1).put("errmsg", "no route for $method in ${scene ?: "page"}"))
        }
    }

    fun destroy() {
        pluginRouteCallback = null
        baseJsBridgeRouteCallback = null
        innerRouteCallback = null
        webView = null
    }
}
