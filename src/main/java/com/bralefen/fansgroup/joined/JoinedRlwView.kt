package com.bralefen.fansgroup.joined

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The list of joined groups, with an extra view (bindExtraView) shown in its place while a
 * refreshed list holds no group.
 */
class JoinedRlwView<H, F>(context: Context, attrs: AttributeSet?) : RecyclerListViewWrapper<H, F>(context, attrs) {

    private var extraView: View? = null

    fun bindExtraView(view: View) {
        extraView = view
    }

    override fun onRefreshFinished(data: H, success: Boolean, more: Boolean) {
        super.onRefreshFinished(data, success, more)
        extraView?.visibility = if (success && (adapter?.dataCount ?: 0) == 0) View.VISIBLE else View.GONE
    }
}
