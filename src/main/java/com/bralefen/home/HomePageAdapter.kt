package com.bralefen.home

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bralefen.home.classify.ExploreClassifyFeedFragment
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

/**
 * The home page's category pages: the hot-new-feeds page where the app makes one for the
 * category, otherwise the category's two-column feed (ExploreClassifyFeedFragment). Titles are
 * the categories' names; the city category shows the city icon's title once there is one. Whether
 * a second floor exists doesn't change the pages.
 */
@Suppress("DEPRECATION")
class HomePageAdapter(
    fm: FragmentManager,
    private var categories: List<TitleCategoryBean>,
    private val showConfig: ShowConfig,
    private val homePageService: HomePageInterface,
    private val pageMarginBottom: Int,
    hasSecondFloor: Boolean
) : FragmentStatePagerAdapter(fm) {

    private val fragments = SparseArray<Fragment>()
    private var cityIcon: CityIconManager.CityIconBean? = null

    fun setCategories(categories: List<TitleCategoryBean>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    fun updateCityIcon(cityIconBean: CityIconManager.CityIconBean?) {
        cityIcon = cityIconBean
    }

    /** The page made for position, if the pager holds it. */
    fun currentFragmentAt(pager: ViewPager?, position: Int): Fragment? = if (pager == null) null else fragments[position]

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): Fragment {
        val bean = categories[position]
        return homePageService.createHotnewfeedsFragment(bean, pageMarginBottom)
            ?: ExploreClassifyFeedFragment.buildFragment(
                bean, position, showConfig = showConfig, showNotLike = true, marginBottom = pageMarginBottom
            )
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val bean = categories.getOrNull(position) ?: return null
        val city = cityIcon?.title
        if (bean.rank_name?.startsWith(TitleCategoryBean.CITY_CATEGORY) == true && !city.isNullOrEmpty()) {
            return city
        }
        return bean.name
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    // Pages are rebuilt when the categories change.
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
}
