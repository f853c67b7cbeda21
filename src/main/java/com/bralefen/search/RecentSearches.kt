/*
 * Contract for a recent-search word list that is saved and resumed.
 */
package com.bralefen.search

interface RecentSearches {
    fun clear()
    fun save()
    fun addWord(word: String)
    fun remove(word: String)
    fun getWords(): List<String>
    fun resume()

}
