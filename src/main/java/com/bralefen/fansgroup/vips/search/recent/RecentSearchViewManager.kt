/*
 * Fills a panel with the presenter's recent words and forwards taps. A word goes to the listener
 * to be searched again. The clear button first clears the presenter's store, then tells the
 * listener. show rebuilds the word list each time it runs, so the list matches the words saved at
 * that moment.
 */
package com.bralefen.fansgroup.vips.search.recent

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.vips.search.Contract

/**
 * The panel of recently searched words: a tap on a word searches it again, the clear button
 * forgets them all.
 */
class RecentSearchViewManager(
    private val view: View,
    private val listener: Listener,
    private val presenter: Contract.Presenter
) {

    interface Listener {
        fun onWordClick(word: String)
        fun onClear()
    }

    private val words: ViewGroup = view.findViewById(R.id.recent_words)

    init {
        view.findViewById<View>(R.id.recent_clear).setOnClickListener {
            presenter.clearRecentSearch()
            listener.onClear()
        }
    }

    fun show() {
        // Removes the words of an earlier show, so they are not listed twice.
        words.removeAllViews()
        for (word in presenter.recentWords()) {
            words.addView(TextView(view.context).apply {
                text = word
                // setPadding takes pixels, not dp, so the gap varies with screen density.
                setPadding(0, 12, 0, 12)
                setOnClickListener { listener.onWordClick(word) }
            })
        }
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun isShowing() = view.visibility == View.VISIBLE
}
