/*
 * Defines the view and presenter pair for a hot feed page built from templates. The presenter
 * loads pages and passes each JSONArray with a boolean to the loadMore callback, reacts to
 * exposure and lifecycle changes and exposes a TangramLiveStatistic. The view manager receives
 * data, empty and network-error states, templates and scroll requests, and the two are linked
 * through attachView and attachPresenter.
 */
package com.bralefen.hot.tangram

import android.content.Context
import android.view.View
import com.bralefen.staggeredfeed.BasePresenter
import com.bralefen.mvp.BaseViewManger
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.tangram.template.Template
import org.json.JSONArray
import org.json.JSONObject

interface Contract {
    interface ViewManager : BaseViewManger<Presenter> {

        fun onAttach(context: Context?)
        fun onHiddenChanged(hidden: Boolean)
        fun onDataEmpty()
        fun onDataLoaded(feeds: JSONArray)
        fun attachPresenter(presenter: Presenter)
        fun setAppBarOffset(bottomPadding: Int, appBarOffset: AppBarOffsetAware?)

        fun getLayoutId(): Int

        fun onFocusChanged(hasFocus: Boolean)
        fun bindView(view: View)
        fun scrollToTopAndRefresh(refresh: Boolean)

        fun showNetworkError()

        fun setTemplates(templates: Set<Template>)
    }

    interface Presenter : BasePresenter {
        fun attachView(viewManager: ViewManager)
        fun getCount(): Int
        fun loadMore(onLoad: (JSONArray, Boolean) -> Unit)
        fun bindParams(categoryName: String, bannerName: String, displayName: String)
        fun refresh()
        fun postNotLike(json: JSONObject?)

        fun onExposure(tjdot: String)
        fun onResume()

        fun onHidden()
        fun onDestroy()
        fun getLiveStatistic(): TangramLiveStatistic
    }
}
