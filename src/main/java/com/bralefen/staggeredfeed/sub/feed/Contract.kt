/*
 * Pairs the view-side and logic-side interfaces of a sub feed screen. The presenter is given a
 * ViewManager through attachViewManager, and that ViewManager is typed to a Presenter through
 * BaseViewManger. The Presenter also takes refresh callbacks as a
 * RecyclerListViewWrapper.RefreshListener over lists of StaggeredFeedItem and adapter events as a
 * StaggeredAdapterListener. It saves its state into a Bundle and restores it from one.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.BasePresenter
import com.bralefen.staggeredfeed.BaseViewManger
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.StaggeredAdapterListener
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.views.pendant.RechargePendant

interface Contract {

    interface ViewManager : BaseViewManger<Presenter> {

        fun showPlugins(items: List<StaggeredFeedPlugin>)

        fun showFeeds(items: List<StaggeredFeedItem>, hasMore: Boolean, more: Boolean)

        /**
         * Takes both the old and the new list, so an implementation can compare the two rather
         * than only replacing the content.
         */
        fun refreshFeeds(oldItems: List<StaggeredFeedItem>, newItems: List<StaggeredFeedItem>)

        fun showLoading()

        fun setLoadingMore(loading: Boolean)

        fun hideLoading()

        fun addPendant(pendant: RechargePendant)

        fun removePendant(pendant: RechargePendant)

        fun getColumnCount(): Int

        fun addHeaderView(headerView: View)

        fun takeViews(view: View, recycledViewPool: RecyclerView.RecycledViewPool?)

        fun indexOf(item: StaggeredFeedItem): Int

        fun scrollToTop()

        fun setScrollOffset(offset: Int)

        fun setRefreshing(isRefreshing: Boolean)

        fun setSelectedTab(selectedTab: Int)

        fun showEmptyState(show: Boolean)

        fun getCurrentPosition(): Int

        /**
         * The defaulted appBarOffsetAware comes before the required initialOffset, so a caller
         * that leaves it out must pass initialOffset by name.
         */
        fun showConfig(fixedStyleId: String?, fixedStyleExtra: String?, showConfig: ShowConfig, isInFixedStyle: Boolean,
                       appBarOffsetAware: AppBarOffsetAware? = null, initialOffset: Int)

    }

    interface Presenter : BasePresenter,
            RecyclerListViewWrapper.RefreshListener<List<StaggeredFeedItem>, List<StaggeredFeedItem>>,
            StaggeredAdapterListener {

        /**
         * savedInstanceState is nullable, so implementations must handle a call that has no saved
         * Bundle.
         */
        fun restoreInstanceState(savedInstanceState: Bundle?, maxRestoreInterval: Long)

        fun updatePlugins(plugins: List<StaggeredFeedPlugin>)

        fun setup(source: String?, channelId: String?, tag: String, from: String, feedCategory: FeedCategory,
                  selfPage: Int, showAttr: Boolean)

        fun scheduleLives()

        fun isHotCategory(): Boolean

        fun isSchoolCategory(): Boolean

        fun getCount(): Int

        fun onResume()

        fun onSaveInstanceState(outState: Bundle)

        fun attachViewManager(manager: ViewManager)

        fun reportFeedShow(position: Int?)

    }
}
