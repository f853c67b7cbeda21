package com.bralefen

/**
 * The app's own link scheme.
 */
object YohooConfig {
    const val APP_SCHEME = "bralefen://"

    @JvmStatic
    fun isAppScheme(url: String?) = url != null && url.startsWith(APP_SCHEME)
}
