/*
 * Async JSON listener with a cancel flag that lets the poller drop responses it no longer wants;
 * the async hook does nothing.
 */
package com.prinono.zego

import com.bralefen.network.Request.JsonAsyncRequestListener
import org.json.JSONObject

abstract class MultiSyncRequestListener : JsonAsyncRequestListener {
    private var stop = false

    override fun onAsyncResponse(jsonObject: JSONObject?) {}

    fun cancel() {
        this.stop = true
    }

    val isCancelled: Boolean
        get() = this.stop
}
