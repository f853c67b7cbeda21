/*
 * Hosts two child screens in R.id.fragment_container, a top anchor list and a search result list,
 * and swaps between them with replace transactions. A search from the base class sends the query
 * to the search view model and then shows the results. Clearing the search or pressing back while
 * searching empties the input and returns to the top list. currentFragment records which child was
 * last swapped in. The host activity becomes the close listener only if it implements Listener.
 */
package com.bralefen.knightgroup.fragment.anchor

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.activities.CommonSearchFragment
import com.bralefen.knightgroup.fragment.anchor.search.KnightAnchorSearchFragment
import com.bralefen.knightgroup.fragment.anchor.search.KnightAnchorSearchViewModel
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorFragment
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorViewModel

class KnightAnchorFragment : CommonSearchFragment() {
    companion object {
        fun create(): KnightAnchorFragment {
            return KnightAnchorFragment()
        }
    }

    interface Listener {
        fun onClose()
    }

    /**
     * Created once per host, so each swap reuses the same child instances, which the isAdded
     * checks and the identity test in isSearchShowing rely on.
     */
    @get:JvmName("topAnchorFragmentInstance")
    private val topAnchorFragment by lazy { KnightTopAnchorFragment() }
    @get:JvmName("searchFragmentInstance")
    private val searchFragment by lazy { KnightAnchorSearchFragment() }

    /**
     * Set just before each replace commit and never reset, including by hideFragment; it is null
     * only before onCreate shows the top list.
     */
    private var currentFragment: Fragment? = null

    private lateinit var viewModelTop: KnightTopAnchorViewModel
    private lateinit var viewModelSearch: KnightAnchorSearchViewModel

    private var listener: Listener? = null

    /**
     * Shared by onBack, onClearSearch and handleBackPress: it empties the input, closes the
     * keyboard and returns to the top list.
     */
    private fun clearSearch() {
        getSearchEditText().setText("")
        hideSoftInput()
        showTopAnchorFragment()
    }

    private fun getSearchFragment(): KnightAnchorSearchFragment {
        return searchFragment
    }

    private fun getTopAnchorFragment(): KnightTopAnchorFragment {
        return topAnchorFragment
    }

    private fun isSearchShowing(): Boolean {
        val fragment = this.currentFragment
        return (fragment != null && fragment == this.getSearchFragment())
    }

    private fun showSearchFragment() {
        hideSoftInput()
        // While results are already shown, a new search only updates the view model, because the
        // replace is skipped.
        if (this.getSearchFragment().isAdded == false) {
            this.currentFragment = this.getSearchFragment()
            // Replacing removes the top list, so its isAdded turns false and showTopAnchorFragment
            // can swap it back in later.
            this.childFragmentManager.beginTransaction().replace(R.id.fragment_container, this.getSearchFragment(), "KnightAnchorSearch").commitAllowingStateLoss()
        }
    }

    private fun showTopAnchorFragment() {
        if (this.getTopAnchorFragment().isAdded == false) {
            this.currentFragment = this.getTopAnchorFragment()
            this.childFragmentManager.beginTransaction().replace(R.id.fragment_container, this.getTopAnchorFragment(), "KnightTopAnchorFragment").commitAllowingStateLoss()
        }
    }

    override fun getCacheKey(): String {
        return  "KNIGHT_TOP_ANCHOR_RECENT_SEARCH"
    }

    override fun onSearch(key: String) {
        viewModelSearch.search(key)
        showSearchFragment()
    }

    override fun onBack() {
        // While searching, back returns to the top anchor list instead of closing
        if (isSearchActive() == true || this.isSearchShowing() == true) {
            clearSearch()
        } else {
            // Reached only when not searching; nothing happens if the activity does not implement
            // Listener.
            listener?.onClose()
        }
    }

    override fun onClearSearch() {
        clearSearch()
    }

    override fun onReset() {
        // Unlike clearSearch, this leaves the typed text in place.
        hideSoftInput()
        showTopAnchorFragment()
    }

    override fun hideFragment() {
        val fragment = this.currentFragment
        if (fragment != null) {
            // This removes the child but keeps currentFragment, so isSearchShowing can still
            // return true afterward.
            childFragmentManager.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss();
        }
    }

    fun handleBackPress(): Boolean {
        // Returns true only when it consumed the press; unlike onBack, it ignores isSearchActive
        // and never calls onClose.
        if (this.isSearchShowing() == true) {
            clearSearch()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val parent = activity
        listener = if (parent is Listener) parent else null

        // Both view models are scoped to this fragment's own store. loadAnchors runs on every
        // onCreate, even when the provider returns a retained instance.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        val provider = ViewModelProvider(viewModelStore, factory)
        viewModelTop = provider.get(KnightTopAnchorViewModel::class.java)
        viewModelTop.loadAnchors()

        viewModelSearch = provider.get(KnightAnchorSearchViewModel::class.java)

        showTopAnchorFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity reference so this fragment does not hold it after destruction.
        listener = null
    }
}
