/*
 * Drives the VIP member search screen. It wires the search box, buttons, result list and a lazily
 * inflated recent-search panel, and forwards searches, paging and set/unset requests to the
 * presenter. The presenter calls back into the on* methods, which update the list's empty view,
 * loading state and toasts, and report successes to the bound interaction before closing. The
 * result list and the recent-search panel take turns on screen: showRecentPanel hides the panel
 * and shows the list, while hideRecentPanel hides the list. onAttach and bindPresenter must run
 * before onViewCreated, since it reads lateinit strings and the presenter.
 */
package com.bralefen.fansgroup.vips.search

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.member.Member
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.fansgroup.vips.search.recent.RecentSearchViewManager
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.TopBarView

class ViewManagerImpl : Contract.ViewManager {

    override fun layoutId(): Int {
        return R.layout.fans_group_search_vip
    }

    private var rootView: View? = null
    private lateinit var searchText: EditText
    /**
     * Either NORMAL or SEARCH; onTextChanged sets it from whether the box holds text, and
     * onSearchButtonClick branches on it.
     */
    private var mode = NORMAL
    private var recyclerWrapper: RecyclerListViewWrapper<List<SearchMember>, List<SearchMember>>? = null
    var adapter: SearchMemberAdapter? = null
    lateinit var presenter: Contract.Presenter

    private var interaction: Contract.Interaction? = null
    /**
     * Kept so adapterListener can change whether confirm is enabled as rows are toggled; only this
     * class assigns it.
     */
    var confirmButton: View? = null
        private set

    override fun onViewCreated(view: View) {
        rootView = view
        // Marks the content layout as clickable so it handles its own taps.
        view.findViewById<View>(com.bralefen.fansgroup.R.id.content_layout).setClickable(true)
        view.findViewById<View>(com.bralefen.fansgroup.R.id.close_area).setOnClickListener { onBackClick(it) }
        view.findViewById<TopBarView>(com.bralefen.fansgroup.R.id.top_bar).apply {
            backButton.setOnClickListener { onCloseClick(it) }
            titleView.setText(com.bralefen.fansgroup.R.string.fans_group_search_title)
        }
        val searchButton = view.findViewById<TextView>(com.bralefen.fansgroup.R.id.search_button)
        searchButton.setOnClickListener { onSearchButtonClick(it) }
        val clearButton = view.findViewById<View>(com.bralefen.fansgroup.R.id.clear_button)
        clearButton.setOnClickListener { onClearClick(it) }
        searchText = view.findViewById(com.bralefen.fansgroup.R.id.search_edit)
        searchText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.visibility = View.INVISIBLE
                } else {
                    clearButton.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Non-empty text switches the button to the search label. Emptying the box reruns a
            // search with a blank word allowed and turns the button into cancel.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    searchButton.setText(com.bralefen.fansgroup.R.string.search)
                    mode = SEARCH
                } else {
                    mode = NORMAL
                    doSearch(true)
                    searchButton.setText(com.bralefen.fansgroup.R.string.cancel)
                }
            }
        })

        searchText.setOnClickListener { onSearchTextClick(it) }
        searchText.setOnEditorActionListener(::onEditorAction)
        val recyclerWrapper = view.findViewById<RecyclerListViewWrapper<List<SearchMember>, List<SearchMember>>>(com.bralefen.fansgroup.R.id.search_result_list)
        val m = LinearLayoutManager(recyclerWrapper.context)
        val adapter = SearchMemberAdapter(recyclerWrapper, recyclerWrapper.context, adapterListener)
        // Pull-to-refresh and load-more go through refreshListener, and row taps go through
        // adapterListener.
        recyclerWrapper.setup(m, adapter, refreshListener, null)
        // noSearchResultStr is lateinit, so onAttach must already have run with a non-null context
        // or this line throws.
        recyclerWrapper.emptyView.setText(noSearchResultStr)
        this.adapter = adapter
        this.recyclerWrapper = recyclerWrapper
        view.findViewById<View>(com.bralefen.fansgroup.R.id.confirm_button).apply {
            setOnClickListener { onConfirmClick(this, it) }
            // The initial state comes from the presenter; adapterListener updates it as rows are
            // toggled.
            isEnabled = presenter.isConfirmEnabled()
            confirmButton = this
        }
    }

    /**
     * With a selected row, the presenter sets that member as VIP; with no row selected, confirming
     * calls unsetVip instead.
     */
    private fun onConfirmClick(self: View, it: View) {
        val model = adapter?.selectedMember()
        if (model != null) {
            presenter.setVip(model)
        } else {
            presenter.unsetVip()
        }
    }

    /**
     * Once these are null, the set/unset success and failure callbacks skip their toasts and
     * interaction calls.
     */
    override fun onDestroy() {
        interaction = null
        context = null
    }

    override fun bindInteraction(interaction: Contract.Interaction?) {
        this.interaction = interaction
    }

    private fun onBackClick(view: View) {
        interaction?.close()
    }

    private fun onCloseClick(view: View) {
        interaction?.close()
    }

    private lateinit var noSearchWordTip: String
    private lateinit var noSearchResultStr: String
    private lateinit var noMemberTip: String
    private var context: Context? = null

    /**
     * Resolves the three tip strings once. A null context leaves them uninitialised, so later
     * reads of them throw.
     */
    override fun onAttach(context: Context?) {
        this.context = context
        context?.let {
            noSearchWordTip = it.getString(com.bralefen.fansgroup.R.string.fans_group_search_page_hint)
            noSearchResultStr = it.getString(com.bralefen.fansgroup.R.string.fans_group_search_no_result)
            noMemberTip = it.getString(com.bralefen.fansgroup.R.string.fans_group_search_no_member)
        }
    }

    /**
     * Empties the box and reloads with the blank word; the true flag is what lets a blank word
     * through doSearch.
     */
    private fun onClearClick(view: View) {
        searchText.setText("")
        doSearch(true)
    }

    override fun bindPresenter(presenter: Contract.Presenter) {
        // Registration goes both ways, so the presenter can call the on* result methods on this
        // view.
        this.presenter = presenter
        presenter.attachView(this)
    }

    /**
     * A failed refresh still brings the list back on screen so its error state can be seen.
     */
    override fun onRefreshFailed() {
        showRecentPanel()
        recyclerWrapper?.setHasError(true)
    }

    override fun onSetVipFailure(failure: Failure) {
        showFailure(failure)
    }

    override fun showLoading() {
        showRecentPanel()
        recyclerWrapper?.showLoadingView()
    }

    private fun showFailure(failure: Failure) {
        // Only MsgFailure carries its own message; every other failure shows a fixed fallback
        // text.
        val msg = when (failure) {
            is Failure.MsgFailure -> failure.msg
            else -> "设置失败，请重试"
        }
        context?.let { ToastUtils.showToast(it, msg, false) }
    }

    override fun onLoadMoreResult(loadMore: Boolean, data: List<SearchMember>) {
        recyclerWrapper?.onLoadMoreFinished(data, true, loadMore)
    }

    /**
     * The empty view depends on the keyword: a blank keyword shows the no-member tip with its
     * icon, and any other keyword shows the no-result text with the icon hidden.
     */
    override fun onSearchResult(old: Boolean, data: List<SearchMember>, keyWord: String) {
        recyclerWrapper?.emptyView?.let {
            if ("" == keyWord) {
                it.setText(noMemberTip)
                it.setIconVisibility(View.VISIBLE)
            } else {
                it.setText(noSearchResultStr)
                it.setIconVisibility(View.INVISIBLE)
            }
        }
        showRecentPanel()
        recyclerWrapper?.onRefreshFinished(data, true, old)
    }

    override fun onUnsetVipFailure(failure: Failure) {
        showFailure(failure)
    }

    override fun onLoadMoreFailed() {
        recyclerWrapper?.onLoadMoreFinished(null, false, false)
    }

    /**
     * The toast uses the message from the result, then the interaction gets the position and
     * placeholder before the screen closes.
     */
    override fun onUnsetVipSuccess(result: UnsetVipResult, noVipMember: NoMemberPlaceHolder, position: Int) {
        context?.let { ToastUtils.showToast(it, result.msg, false) }
        interaction?.onVipUnset(position, noVipMember)
        interaction?.close()
    }

    override fun onSetVipSuccess(result: SetVipMemberResult, member: FansGroupVipMember, position: Int) {
        context?.let { ToastUtils.showToast(it, result.msg, false) }
        interaction?.onVipSet(position, member)
        interaction?.close()
    }

    /**
     * Callbacks from the recent-search panel. A picked word fills the box with the cursor at its
     * end and runs a search that does not allow a blank word.
     */
    private var onClearRecentSearch = object : RecentSearchViewManager.Listener {
        override fun onWordClick(word: String) {
            showLoading()
            searchText.setText(word)
            searchText.setSelection(word.length)
            doSearch(false)
        }

        // After the history is cleared, the list comes back and reloads with a blank word allowed.
        override fun onClear() {
            showRecentPanel()
            doSearch(true)
        }

    }

    private var recentSearchManager: RecentSearchViewManager? = null

    /**
     * Pull-to-refresh ignores the callback and reruns the current search through doSearch, while
     * paging is left to the presenter.
     */
    private val refreshListener = object : RecyclerListViewWrapper.RefreshListener<List<SearchMember>, List<SearchMember>> {
        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<SearchMember>, List<SearchMember>>?, loadMore: Boolean) {
            doSearch(true)
        }

        override fun loadMore(listeners: RecyclerListViewWrapper.RefreshCallback<List<SearchMember>, List<SearchMember>>?) {
            presenter.loadMore()
        }

    }

    private val adapterListener = object : SearchMemberViewHolder.Listener {
        // When setVip is true, the row is unselected and confirm enablement is read again from the
        // presenter. Otherwise the row is selected and confirm is enabled outright, since
        // onConfirmClick then has a member to set.
        override fun onItemClick(context: Context, position: Int, member: Member, setVip: Boolean) {
            adapter?.apply {
                if (setVip) {
                    unselect(position)
                    confirmButton?.isEnabled = presenter.isConfirmEnabled()
                } else {
                    select(position)
                    confirmButton?.isEnabled = true
                }
            }
        }

    }

    private fun onSearchTextClick(view: View) {
        if (searchText.text.isEmpty()) {
            handleEmptySearch()
        }
    }

    /**
     * The panel opens only for blank text when the presenter reports history; opening it hides the
     * result list, and the first call inflates the stub.
     */
    private fun handleEmptySearch() {
        if (searchText.text.toString().isBlank()
                && presenter.hasRecentSearch()) {
            getRecentSearchManager()?.show()
            hideRecentPanel()
        }
    }

    /**
     * In SEARCH mode the button searches. In NORMAL mode it first dismisses an open history panel,
     * and it closes the screen only when none is showing.
     */
    private fun onSearchButtonClick(view: View) {
        when (mode) {
            SEARCH -> {
                doSearch(false)
            }

            NORMAL -> {
                if (isRecentPanelShowing()) {
                    showRecentPanel()
                } else {
                    interaction?.close()
                }
            }
        }
    }

    /**
     * Returning false leaves the action unconsumed, so the editor's default handling still runs
     * after the search.
     */
    private fun onEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            doSearch(false)
        }
        return false
    }

    /**
     * True only when the list is INVISIBLE and the panel exists and reports itself showing; a
     * panel that was never inflated counts as not showing.
     */
    private fun isRecentPanelShowing(): Boolean {
        return !(recyclerWrapper?.visibility != View.INVISIBLE || getRecentSearchManager()?.isShowing() != true)
    }

    /**
     * ViewStub.inflate swaps the stub out of the hierarchy, so it works only once; caching the
     * manager avoids a second lookup that would find no stub. Before onViewCreated, rootView is
     * null, so this returns null and tries again on the next call.
     */
    private fun getRecentSearchManager(): RecentSearchViewManager? {
        if (recentSearchManager == null) {
            val panelStub = rootView?.findViewById<ViewStub>(com.bralefen.fansgroup.R.id.recent_search_stub)
            recentSearchManager = panelStub?.inflate()?.let {
                RecentSearchViewManager(it, onClearRecentSearch, presenter)
            }
        }
        return recentSearchManager
    }

    private fun hideRecentPanel() {
        recyclerWrapper?.apply {
            visibility = View.INVISIBLE
        }
    }

    private fun hideKeyboard() {
        // A context that is not an Activity is passed as null.
        Utils.hideSoftInput(context as? Activity, searchText.windowToken)
    }

    /**
     * loadMore only decides whether a blank word may be searched. For example, a box holding
     * spaces trims to an empty word: doSearch(false) shows the hint toast, while doSearch(true)
     * shows loading and calls presenter.search with the empty string.
     */
    private fun doSearch(loadMore: Boolean) {
        hideKeyboard()
        val word = searchText.text.toString().trim()
        if (word.isBlank() && !loadMore) {
            ToastUtils.showToast(context, noSearchWordTip)
        } else {
            showRecentPanel()
            recyclerWrapper?.showLoadingView()
            presenter.search(word)
        }
    }

    /**
     * Hides the recent-search panel if it has been inflated, and makes the result list visible.
     */
    private fun showRecentPanel() {
        getRecentSearchManager()?.hide()
        recyclerWrapper?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Values for mode; they are only compared, never used in arithmetic.
     */
    companion object {
        const val NORMAL = 2
        const val SEARCH = 1
    }
}
