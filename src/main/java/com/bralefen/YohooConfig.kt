package com.bralefen

/**
 * The app's own link scheme.
 */
object YohooConfig {
    const val APP_SCHEME = "bralefen://"

    @JvmStatic
    fun isAppScheme(url: String?) = url != null && url.startsWith(APP_SCHEME)

    /**
     * Addresses a web view hands to the app instead of loading: the app's scheme and tel:.
     */
    @JvmStatic
    fun isSupportedScheme(url: String?) = isAppScheme(url) || (url != null && url.startsWith("tel:"))

    /**
     * Whether a long-connection message is of a type the server told the app to ignore (setting
     * "ignore_msg_types", comma-separated).
     */
    fun shouldIgnore(json: String?): Boolean {
        val types = com.bralefen.manager.PreferenceManagerLite.getString("ignore_msg_types", "")
        if (json.isNullOrEmpty() || types.isNullOrEmpty()) {
            return false
        }
        val type = try {
            org.json.JSONObject(json).optInt("type", Int.MIN_VALUE)
        } catch (e: org.json.JSONException) {
            return false
        }
        return types.split(",").any { it.trim() == type.toString() }
    }
}
