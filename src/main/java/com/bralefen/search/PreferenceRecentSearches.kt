/*
 * Keeps recent search words in memory, newest first and at most maxNum; save() stores them
 * comma-joined under key and resume() reloads them, so edits last only after save().
 */
package com.bralefen.search

import com.bralefen.manager.PreferenceManagerLite

class PreferenceRecentSearches(private val key: String, private val maxNum: Int = 5) :
    RecentSearches {

    override fun remove(word: String) {
        words = words - word
    }

    private var words = emptyList<String>()

    override fun getWords(): List<String> {
        return words
    }

    override fun clear() {
        words = emptyList()
    }

    override fun save() {
        PreferenceManagerLite.setString(key, words.joinToString(","))
    }

    override fun resume() {
        words = PreferenceManagerLite.getString(key, "").let { words ->
            if (words.isEmpty()) {
                emptyList()
            } else {
                words.split(",").filter { it.isNotBlank() }.take(maxNum)
            }
        }
    }

    override fun addWord(word: String) {
        if (word.isBlank()) {
            return
        }
        // A repeated word moves to the front instead of being duplicated: [a, b, c] plus b gives
        // [b, a, c], then the list is trimmed to maxNum.
        words = words.toMutableList().let {
            it.remove(word)
            it.add(0, word)
            it.toList()
        }.take(maxNum)
    }
}
