package com.bralefen.main.exploretag.hotnewfeeds

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bralefen.home.classify.ExploreClassifyFeedFragment
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

/**
 * The page of a "hotnewfeeds" category: the category's newest feeds in the two-column feed,
 * heightInPx above the page's bottom.
 */
object ExploreHotnewfeedsFragment {
    @JvmStatic
    fun newInstance(args: Bundle, heightInPx: Int): Fragment {
        val category = args.getParcelable<TitleCategoryBean>("category")!!
        return ExploreClassifyFeedFragment.buildFragment(category, 0, marginBottom = heightInPx)
    }
}
