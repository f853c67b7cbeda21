/*
 * Ties a SearchTopBar to a SearchSuggestView: it installs itself as the bar's callback, passes
 * submitted keys to a RecentSearchManager and forwards bar events to searchCallBack, which the
 * owner must assign before the user types or submits. It is also the suggestion list's item-click
 * listener: picking an entry fills the box and reports it through searchCallBack.c, and v() asks
 * for confirmation in a dialog before handing the entry's word to the manager and refreshing the
 * list. startSearch must run before f(), because f() reads recentKey.
 */
package com.bralefen.search

import android.app.Activity
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import com.bralefen.base.WeakHandler
import com.bralefen.dialog.CustomDialogConfirm
import com.bralefen.search.adapter.SearchKeyAdapter
import com.bralefen.search.bean.SearchKeyItemInfo
import com.bralefen.search.manager.RecentSearchManager
import com.bralefen.search.view.SearchSuggestCallback
import com.bralefen.search.view.SearchSuggestView
import com.bralefen.utils.StringUtils
import com.bralefen.utils.Utils
import com.kailin.yohoo.R

class SearchHolder(val searchTopBar: SearchTopBar, val searchSuggestView: SearchSuggestView):
    SearchKeyAdapter.OnItemClickLitener,
    WeakHandler.IHandler {
    /**
     * Used only to post the initial focus request; handleMessage ignores messages.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    var suggestEnabled = true

    val recentSearchManager: RecentSearchManager by lazy {
        RecentSearchManager()
    }

    private val deleteHistoryDialog: CustomDialogConfirm by lazy {
        CustomDialogConfirm(searchTopBar.context)
    }

    init {
        // Posted rather than run at once so that the bar can be attached first. Focusing the box
        // fires onEditTextClick, which can open the list of stored keys.
        val r = Runnable {
            if (ViewCompat.isAttachedToWindow(searchTopBar))
                searchTopBar.keywordEdit.requestFocus()
        }
        handler.post(r)
        searchTopBar.callback = object: SearchCallback {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters inserted, so it is zero for a pure deletion,
                // such as removing one character.
                if (count <= 0) {
                    searchCallBack.d()
                }
            }

            override fun onCleared() {
                searchCallBack.b()
            }

            override fun onSearch(key: String) {
                recentSearchManager.e(key)
                searchSuggestView.visibility = View.GONE
                searchCallBack.c(key)
            }

            override fun onEditTextClick(editTextContent: String) {
                searchTopBar.searchButton.visibility = View.VISIBLE
                // Keys from the manager's d() are shown only when the box is empty and at least
                // one key comes back; the search button shows either way.
                if (TextUtils.isEmpty(editTextContent)) {
                    val keys = recentSearchManager.d()
                    if (keys != null && keys.size > 0) {
                        searchSuggestView.n(keys)
                        searchSuggestView.visibility = View.VISIBLE
                    }
                }
            }

            override fun onCancel() {
                searchTopBar.searchButton.visibility = View.GONE
                searchSuggestView.visibility = View.GONE
                this@SearchHolder.searchCallBack.a()
            }

            override fun afterTextChanged(s: Editable?) {
                if (suggestEnabled) {
                    searchSuggestView.e(s!!)
                }
            }
        }
        searchSuggestView.o(object : SearchSuggestCallback {
            override fun b() {
            }

            override fun a() {
                searchSuggestView.visibility = View.GONE
            }

            override fun c() {
                searchSuggestView.visibility = View.VISIBLE
                searchTopBar.searchButton.visibility = View.VISIBLE
            }

            // Supplies the trimmed query text to the suggest view.
            override fun d(): String {
                return searchTopBar.keywordEdit.text.toString().trim()
            }
        })
        searchSuggestView.a()
        searchSuggestView.s(this)
    }

    lateinit var searchCallBack : CallBack

    lateinit var recentKey : String

    fun onSuggestKey(key: String) {
        recentSearchManager.j(key)
    }

    override fun f() {
        recentSearchManager.b(recentKey)
        searchSuggestView.visibility = View.GONE
    }

    override fun handleMessage(msg: Message?) {
    }

    override fun u(key: String, i: Int, query: String?) {
        recentSearchManager.e(key)
        searchSuggestView.q(true)
        // setText runs the bar's TextWatcher, so afterTextChanged passes the new text to the
        // suggest view's e() while suggestEnabled is true, before c(key) is called as in onSearch.
        searchTopBar.keywordEdit.setText(key)
        try {
            searchTopBar.keywordEdit.setSelection(key.length)
        }catch (e:Exception) {
            e.printStackTrace()
        }
        searchSuggestView.let {
            // The view's context must be an Activity, or this cast throws.
            val context = it.context as Activity
            val windowToken = it.windowToken
            Utils.V(context, windowToken)
        }

        searchCallBack.c(key)
    }

    override fun v(info: SearchKeyItemInfo?) {
        deleteHistoryDialog.d(StringUtils.i(R.string.c2m))
        // The dialog is created once and reused, and each call replaces its listener. a() hands
        // the latest info's word to the manager, then shows the keys still returned, or hides the
        // list when none are left.
        deleteHistoryDialog.a(object : CustomDialogConfirm.DismissListener {
            override fun c(key: Any?) {
            }

            override fun b() {
            }

            override fun a() {
                info?.let {
                    recentSearchManager.f(it.word)
                    val keys = recentSearchManager.d()
                    if (keys != null && keys.size > 0) {
                        searchSuggestView.n(keys)
                        searchSuggestView.visibility = View.VISIBLE
                    } else {
                        searchSuggestView.visibility = View.GONE
                    }
                }


            }
        })
        deleteHistoryDialog.show()
    }

    fun startSearch(key: String) {
        recentKey = key
        recentSearchManager.h(key)
    }
}
