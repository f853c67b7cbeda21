/*
 * A search bar view that inflates its layout, wires the search button, clear button and edit box,
 * and passes their events to an optional SearchCallback, dropping them while callback is null.
 * onTextChanged keeps inputLength current. The search button relies on it to choose between
 * searching and cancelling, and its label switches with it. Submitting from the keyboard goes
 * through the same button click, so both paths share the empty-input check.
 */
package com.bralefen.search

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.EditTextWithFont
import com.bralefen.views.TextViewWithFont
import com.kailin.yohoo.R

class SearchTopBar(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet), View.OnClickListener, TextWatcher {

    private val container: View
    val searchButton: TextViewWithFont
    val keywordEdit: EditTextWithFont
    private val clearButton: ImageView
    /**
     * Untrimmed length of the current text, updated on every text change.
     */
    private var inputLength = 0
    var callback: SearchCallback? = null

    init {
        View.inflate(context, R.layout.aas, this)

        container = findViewById(R.id.cwi)

        searchButton = findViewById(R.id.pa)
        searchButton.setOnClickListener(this)
        clearButton = findViewById(R.id.a1d)
        clearButton.setOnClickListener(this)
        keywordEdit = findViewById(R.id.a_j)
        // Gaining focus is treated as a click, so onEditTextClick() also runs the first time the box is focused.
        keywordEdit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                keywordEdit.performClick()
            }
        }
        keywordEdit.setOnClickListener(this)
        keywordEdit.addTextChangedListener(this)
        keywordEdit.setOnEditorActionListener { v, actionId, event ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                val v = keywordEdit.text.toString()
               if (TextUtils.isEmpty(v.trim { it <= ' ' })) {
                    ToastUtils.showToast(AppEnvLite.getContext(), context.getString(R.string.c37))
                    return@setOnEditorActionListener true
                }
                searchButton.performClick()
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Dispatches on view id, so the three views share this listener.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.pa -> {
                // inputLength is the untrimmed length, so whitespace-only input reaches the trim
                // check below; with no input at all the button calls onCancel() instead of searching.
                if (inputLength > 0) {
                    var v = keywordEdit.text.toString()

                    v = v.trim { it <= ' ' }
                    if (TextUtils.isEmpty(v)) {
                        ToastUtils.showToast(context, context.getString(R.string.c37))
                        Utils.showSoftInput(context, keywordEdit)
                        return
                    }
                    // The context must be an Activity for this cast. onSearch receives the trimmed
                    // text, e.g. "  cat " becomes "cat".
                    Utils.hideSoftInput(context as Activity, keywordEdit.windowToken)
                    callback?.onSearch(v)
                } else {
                    callback?.onCancel()
                }
            }
            R.id.a1d -> {
                // Emptying the text also runs the TextWatcher, so onTextChanged and
                // afterTextChanged reach the callback before onCleared.
                keywordEdit.setText("")
                callback?.onCleared()
            }
            R.id.a_j -> {
                callback?.onEditTextClick(keywordEdit.text.toString())
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The callback sees the change before inputLength is updated.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        callback?.onTextChanged(s, start, before, count)
        inputLength = s?.length?:0
        if (inputLength > 0) {
            searchButton.setText(StringUtils.getString(R.string.c2i))
        } else {
            searchButton.setText(StringUtils.getString(R.string.j1))
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The clear button is hidden as INVISIBLE, so it keeps its space in the layout.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.visibility = View.INVISIBLE
        } else {
            clearButton.visibility = View.VISIBLE
        }
        callback?.afterTextChanged(s)
    }

}
