package com.bralefen.h5plugin

import android.net.Uri
import com.bralefen.manager.PreferenceManager
import org.json.JSONObject

/**
 * Which addresses an HJWebView may load itself: http(s) hosts on the server's white list
 * ("webview_schema_config") and not on its black list.
 */
class BlackWhiteList {
    private val blackList = ArrayList<String>()
    private val whiteList = ArrayList<String>()

    init {
        try {
            val config = JSONObject(PreferenceManager.getWebViewSchemaConfig())
            config.optJSONArray("black_list")?.let { for (i in 0 until it.length()) blackList.add(it.optString(i)) }
            config.optJSONArray("white_list")?.let { for (i in 0 until it.length()) whiteList.add(it.optString(i)) }
        } catch (e: Exception) {
            // no rules from the server: nothing is allowed
        }
    }

    fun isAllowed(url: String?): Boolean {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false
        }
        val host = Uri.parse(url).host?.lowercase() ?: return false
        if (blackList.any { it.isNotEmpty() && host.endsWith(it.lowercase()) }) {
            return false
        }
        return whiteList.any { it.isNotEmpty() && hostMatches(host, it) }
    }

    companion object {
        fun hostMatches(host: String, entry: String): Boolean {
            val e = entry.lowercase()
            return host == e.removePrefix(".") || host.endsWith(if (e.startsWith(".")) e else ".$e")
        }
    }
}
