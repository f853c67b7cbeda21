package com.bralefen.staggeredfeed.sub.video

import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.sub.feed.SubStaggeredFeedFragment

/**
 * The video tab of a category page ("vi"): the feeds of its request tag, in the two-column feed.
 */
class VideoChannelFragment : SubStaggeredFeedFragment() {
    companion object {
        @JvmStatic
        fun newInstance(className: String?, subCategory: String?, requestTag: String, offset: Int, visibleToUser: Boolean): VideoChannelFragment {
            val category = FeedCategory(subCategory.orEmpty(), requestTag, "", requestTag, "vi")
            return VideoChannelFragment().apply {
                arguments = buildArguments(className, subCategory, requestTag, subCategory.orEmpty(), category, -1, false, 0L,
                    ShowConfig.DEFAULE_SHOWCONFIG, false, offset, visibleToUser)
            }
        }
    }
}
