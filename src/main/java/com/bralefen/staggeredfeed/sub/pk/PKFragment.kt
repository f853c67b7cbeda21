package com.bralefen.staggeredfeed.sub.pk

import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.sub.feed.SubStaggeredFeedFragment

/**
 * The PK tab of a category page ("pk"): the rooms of its request tag, in the two-column feed.
 */
class PKFragment : SubStaggeredFeedFragment() {
    companion object {
        @JvmStatic
        fun newInstance(title: String, requestTag: String, bannerTag: String, dataValidateTime: Long, offset: Int): PKFragment {
            val category = FeedCategory(title, requestTag, "", bannerTag, "pk")
            return PKFragment().apply {
                arguments = buildArguments(title, title, requestTag, title, category, -1, false, dataValidateTime,
                    ShowConfig.DEFAULE_SHOWCONFIG, false, offset, false)
            }
        }
    }
}
