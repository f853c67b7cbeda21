/*
 * Declares the two sides of a feed screen split into a presenter and a view manager, which are
 * coupled through each other's types. The presenter is attached to a ViewManager and also serves
 * as the refresh listener for RecyclerListViewWrapper. Category, hot-entry, paging and saved-state
 * operations are all routed through it. The view manager exposes display, scrolling and span-count
 * controls.
 */
package com.bralefen.staggeredfeed

import android.os.Bundle
import android.view.View

import com.rallavel.lib.tabindiactorlib.bean.HotEntry
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * Contract definitions for feed MVP pieces.
 */
interface StaggeredFeedContract {
    /**
     * Both type arguments of the refresh listener are lists of StaggeredFeedItem.
     */
    interface Presenter: BasePresenter,
        RecyclerListViewWrapper.RefreshListener<List<StaggeredFeedItem>, List<StaggeredFeedItem>> {
        /**
         * The category parameter is nullable, so implementations must accept a call without a
         * category.
         */
        fun loadCategory(titleCategoryBean:TitleCategoryBean?,
                         page: Int,
                         refresh: Boolean,
                         next: Int)
        fun addPlugins(plugins: List<StaggeredFeedPlugin>)
        /**
         * savedInstanceState is nullable, so the binding must work without restored state.
         */
        fun bindHotEntries(
            hotEntries: List<HotEntry>,
            categories: List<FeedCategory>,
            initialCategoryIndex: Int,
            savedInstanceState: Bundle?
        )
        fun attachViewManager(viewManager: ViewManager)
        fun onSaveInstanceState(outState: Bundle)
        fun onDestroy()
        fun getFeedItems(): List<StaggeredFeedItem>
        val currentPage: Int
        val selectedCategory: FeedCategory
        fun switchCategory(position: Int): Boolean
        fun updateCategories(feedCategoryList: List<FeedCategory>, position: Int)
        fun updateHotEntries(hotEntryList: List<HotEntry>)
    }

    /**
     * The presenter type argument is nullable, so the view manager may hold no presenter.
     */
    interface ViewManager : BaseViewManger<Presenter?> {
        fun showHotEntries(hotEntries: List<HotEntry>)
        fun showCategories(categories: List<FeedCategory>, selectedIndex: Int)
        fun addHeaderView(headerView: View)
        fun setSpanCount(spanCount: Int)
        fun getVisibleRange(): IntRange
        fun getCurrentPosition(): Int
        /**
         * The listener parameter is nullable, so null is an accepted argument.
         */
        fun setListener(listener: StaggeredFeedViewManager.Listener?)
        fun onDestroy()
        fun scrollToPosition(position: Int)
    }
}
