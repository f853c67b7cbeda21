package com.bralefen.h5plugin.bean

import org.json.JSONObject

/**
 * The share a page asked for (callShare): its callback and arguments, kept until the share ends.
 */
class CallShareData {
    var callback: String? = null
    var data: JSONObject? = null
}
