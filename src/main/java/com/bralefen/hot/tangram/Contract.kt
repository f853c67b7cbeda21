package com.bralefen.hot.tangram

import android.content.Context
import android.view.View
import com.bralefen.mvp.BasePresenter
import com.bralefen.mvp.BaseViewManger
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.tangram.template.Template
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pairs the Tangram feed view with its presenter. The presenter reaches the view only through
 * ViewManager.
 */
interface Contract {
    interface ViewManager : BaseViewManger<Presenter> {

        fun onAttach(context: Context?)
        fun setEmpty(empty: Boolean)
        fun setLoading(loading: Boolean)
        fun setRefreshing(refreshing: Boolean)
        fun updateAppBarOffset(offset: Int, callback: AppBarOffsetAware?)

        fun getScrollPosition(): Int

        fun showLoading()
        fun hideLoading()
        fun addHeaderView(view: View)

        fun showData(data: JSONArray)

        fun showTemplates(templates: Set<Template>)
    }

    interface Presenter : BasePresenter {
        fun attachView(view: ViewManager)
        fun getCount(): Int
        fun loadFeeds(callback: (JSONArray, Boolean) -> Unit)
        fun loadMore()
        fun refresh()
        fun handleResponse(response: JSONObject?)

        fun setChannel(channel: String)
        fun onResume()

        fun reportStatistic(recId: String, logAlg: String, soltId: String)
        fun onDestroy()
        /**
         * ClickEventProcessor forwards this type's source, tag and position when a live feed is
         * clicked.
         */
        fun getLiveStatistic(): TangramLiveStatistic
    }
}
