/*
 * Declares the two halves of the home page. The presenter owns the category list and the category
 * a launch selects; the view manager turns these into the pager and tabs. takeView and
 * bindPresenter link the two. The presenter then pushes changes through refreshTabs and
 * selectSubCategory, and the view reads categories, defaultPosition and tabConfig back.
 */
package com.bralefen.home

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.home.secondfloor.SecondFloorConfig
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

/**
 * The home page (HomeFragment): its view manager shows the category pager, the presenter keeps
 * the categories and which one is shown.
 */
interface Contract {

    interface ViewManager {
        val layoutId: Int
        val currentFragment: Fragment?
        fun bindPresenter(presenter: Presenter)
        fun onAttach(context: Context)
        fun setListeners(scrollThreshold: Int, listener: HomeFragment.OnSecondFloorScrollListener?, checkOverlap: RequestCheckOverlap?)
        fun attachView(userView: View, fragmentManager: FragmentManager)
        /**
         * subCategory, when given, names the sub-tab to select among the new categories.
         * PresenterImpl passes null when it first shows the categories it kept.
         */
        fun refreshTabs(categories: List<TitleCategoryBean>, subCategory: String?)
        /**
         * categoryIdx is a position in the presenter's list. PresenterImpl's selectTab looks up
         * the rank name first and skips this call when no category matches.
         */
        fun selectSubCategory(categoryIdx: Int, subCategory: String?)
        fun checkOverlap(view: View)
        fun onUnreadDotChanged(bean: ChatUnReadDotAndNumBean)
        fun onPushMessage(message: BasePushMessage)
        fun onCityIconChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean)
        fun onTabVisibilityChanged(shown: Boolean)
        fun onHiddenChanged(hidden: Boolean)
        fun onStart()
        fun onResume()
        fun onPause()
        fun onPrepare()
        fun onRefresh()
        fun onRefreshStart()
        fun onRefreshEnd()
        fun onRefreshProgress(offset: Int, isComplete: Boolean, automatic: Boolean)
        fun onScrollOffset2(offset: Int, isComplete: Boolean, automatic: Boolean)
        fun onComplete()
        fun onReset()
        fun enterSecondFloor()
    }

    interface Presenter {
        fun takeView(viewManager: ViewManager)
        fun onCreate()
        /**
         * Both values are rank names from the launch. PresenterImpl applies a pair only when it
         * differs from the last pair it applied.
         */
        fun onResume(category: String?, subCategory: String?)
        /** The server's categories came in (ExploreTagManager kept them). */
        fun onCategoriesKept()
        fun categories(): List<TitleCategoryBean>
        fun getTabs(): List<TitleCategoryBean>
        /**
         * Returns null outside the list; for example, position 3 with two categories gives null.
         */
        fun categoryAt(position: Int): TitleCategoryBean?
        fun defaultPosition(): Int
        fun tabConfig(): ShowConfig
        fun secondFloorConfig(): SecondFloorConfig?
        fun selectTab(tab: String, subTab: String?)
        fun changeCityIcon(bean: CityIconManager.ChangeCityIconBean)
    }
}
