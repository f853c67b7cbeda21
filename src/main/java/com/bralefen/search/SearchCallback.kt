package com.bralefen.search

import android.text.Editable

/**
 * What a SearchTopBar tells its holder: onCancel() the button tapped with an empty box, onCleared() the box
 * cleared, onSearch(key) a search for key, onEditTextClick(text) the box tapped, and the box's text changes.
 */
interface SearchCallback {
    fun onCancel()

    fun onCleared()

    fun onSearch(key: String)

    fun onEditTextClick(editTextContent: String)

    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)

    fun afterTextChanged(s: Editable?) {
    }
}
