package com.bralefen.search

import android.text.Editable

/**
 * What a SearchTopBar tells its holder: a() the button tapped with an empty box, b() the box
 * cleared, c(key) a search for key, d(text) the box tapped, and the box's text changes.
 */
interface SearchCallback {
    fun a()

    fun b()

    fun c(key: String)

    fun d(editTextContent: String)

    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)

    fun afterTextChanged(s: Editable?) {
    }
}
