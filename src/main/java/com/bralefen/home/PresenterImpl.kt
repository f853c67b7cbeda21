package com.bralefen.home

import com.bralefen.home.category.CategoryService
import com.bralefen.home.secondfloor.SecondFloorConfig
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

/**
 * The home page's presenter: the categories the app keeps (asked of the server again while there
 * are none), and the category (and sub-category) a launch asks for.
 */
class PresenterImpl(private val categoryService: CategoryService) : Contract.Presenter {

    private var viewManager: Contract.ViewManager? = null
    private var tabs: List<TitleCategoryBean> = emptyList()
    private var launchCategory: String? = null
    private var launchSubCategory: String? = null

    override fun takeView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun onCreate() {
        tabs = categoryService.getCategoryBeans2()
        if (tabs.isEmpty()) {
            categoryService.init()
        }
    }

    override fun onResume(category: String?, subCategory: String?) {
        onCategoriesKept()
        // A launch's category is applied once; later resumes keep the user's choice.
        if (category != null && (category != launchCategory || subCategory != launchSubCategory)) {
            launchCategory = category
            launchSubCategory = subCategory
            selectTab(category, subCategory)
        }
    }

    override fun onCategoriesKept() {
        if (tabs.isEmpty()) {
            // The categories may have come in since: show them now.
            tabs = categoryService.getCategoryBeans2()
            if (tabs.isNotEmpty()) {
                viewManager?.refreshTabs(tabs, null)
            }
        }
    }

    override fun categories(): List<TitleCategoryBean> = tabs

    override fun getTabs(): List<TitleCategoryBean> = tabs

    override fun categoryAt(position: Int): TitleCategoryBean? = tabs.getOrNull(position)

    override fun defaultPosition(): Int = indexOf(launchCategory).coerceAtLeast(0)

    override fun tabConfig(): ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG

    override fun secondFloorConfig(): SecondFloorConfig? = SecondFloorConfig.fromSettings()

    override fun selectTab(tab: String, subTab: String?) {
        val index = indexOf(tab)
        if (index >= 0) {
            viewManager?.selectSubCategory(index, subTab)
        }
    }

    override fun changeCityIcon(bean: CityIconManager.ChangeCityIconBean) {
        viewManager?.onCityIconChanged(bean)
    }

    private fun indexOf(rankName: String?): Int = tabs.indexOfFirst { it.rank_name == rankName }
}
