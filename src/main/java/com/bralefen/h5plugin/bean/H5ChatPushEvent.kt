package com.bralefen.h5plugin.bean

import org.json.JSONObject

/**
 * A push handed on to open H5 pages: its type and its JSON.
 */
class H5ChatPushEvent(val type: Int, val json: JSONObject) {
    companion object {
        fun create(type: Int, json: JSONObject): H5ChatPushEvent = H5ChatPushEvent(type, json)
    }
}
