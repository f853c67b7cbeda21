package com.bralefen.main.hotfeedslist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of HotFeedsActivity: one HotFeedsFragment per section the feeds hold, hot first.
 */
class HotFeedsPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var sections: List<HotFeedsSection> = emptyList()

    fun setFeeds(feeds: HotFeeds) {
        sections = listOfNotNull(feeds.hot, feeds.normal)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Fragment = HotFeedsFragment.newInstance(sections[position])

    /** A section keeps its page whatever sections come before it. */
    override fun getItemId(position: Int): Long = if (sections[position].which == "hot") 0L else 1L

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence = sections[position].title
}
