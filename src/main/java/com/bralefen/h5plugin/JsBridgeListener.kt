package com.bralefen.h5plugin

import org.json.JSONObject

/**
 * Takes the bridge calls HJWebView does not handle itself.
 */
interface JsBridgeListener {
    fun onCall(method: String, callback: String, data: JSONObject?)
}
