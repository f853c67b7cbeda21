package com.bralefen.h5plugin

/**
 * An object to expose to the page's scripts under a name (addJavascriptInterface).
 */
class HJJavaInterface(private val javaScriptInterface: Any, private val javaScriptName: String) {
    fun getJavaScriptInterface(): Any = javaScriptInterface

    fun getJavaScriptName(): String = javaScriptName
}
