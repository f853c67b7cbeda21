package com.bralefen.knightgroup.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.base.BaseFragment
import com.bralefen.knightgroup.R
import com.bralefen.search.PreferenceRecentSearches
import com.bralefen.search.RecentSearches
import com.bralefen.utils.Utils

/**
 * A page with a search box over a content area (fragment_container) that subclasses fill. Searched
 * words are kept as recent searches under getCacheKey(); focusing the empty box lists them in place
 * of the content.
 */
abstract class CommonSearchFragment : BaseFragment() {
    private var searchEdit: EditText? = null
    private var recentLayout: LinearLayout? = null
    private var recentSearches: RecentSearches? = null

    /** The preference key of the page's recent searches. */
    abstract fun getCacheKey(): String

    abstract fun onSearch(key: String)

    /** The back button. */
    abstract fun onBack()

    /** The box's clear button. */
    abstract fun onClearSearch()

    /** The box became empty: the page goes back to its first content. */
    abstract fun onReset()

    /** Takes the content away while the recent searches show. */
    abstract fun hideFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recentSearches = PreferenceRecentSearches(getCacheKey()).apply { resume() }
        recentLayout = view.findViewById(R.id.recent_layout)
        val edit: EditText = view.findViewById(R.id.search_edit)
        searchEdit = edit
        view.findViewById<View>(R.id.search_back).setOnClickListener { onBack() }
        view.findViewById<View>(R.id.search_clear).setOnClickListener { onClearSearch() }
        view.findViewById<View>(R.id.search_button).setOnClickListener { search(edit.text.toString()) }
        edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(edit.text.toString())
                true
            } else {
                false
            }
        }
        edit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && edit.text.isEmpty()) {
                showRecentSearches()
            }
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    recentLayout?.visibility = View.GONE
                    onReset()
                }
            }
        })
    }

    fun getSearchEditText(): EditText = searchEdit!!

    fun hideSoftInput() {
        val edit = searchEdit ?: return
        Utils.hideSoftInput(edit.context, edit.windowToken)
    }

    /** Whether the user is searching: the box holds a word or the recent searches show. */
    fun isSearchActive(): Boolean =
        searchEdit?.text?.isNotEmpty() == true || recentLayout?.visibility == View.VISIBLE

    private fun search(text: String) {
        val key = text.trim()
        if (key.isEmpty()) {
            return
        }
        recentSearches?.apply {
            addWord(key)
            save()
        }
        recentLayout?.visibility = View.GONE
        onSearch(key)
    }

    private fun showRecentSearches() {
        val layout = recentLayout ?: return
        val words = recentSearches?.getWords().orEmpty()
        if (words.isEmpty()) {
            return
        }
        layout.removeAllViews()
        for (word in words) {
            layout.addView(TextView(layout.context).apply {
                text = word
                setPadding(0, 16, 0, 16)
                setOnClickListener {
                    searchEdit?.setText(word)
                    search(word)
                }
            })
        }
        layout.visibility = View.VISIBLE
        hideFragment()
    }
}
