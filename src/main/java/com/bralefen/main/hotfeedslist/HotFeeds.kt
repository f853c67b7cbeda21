package com.bralefen.main.hotfeedslist

import com.bralefen.bean.feed.BaseFeed

/**
 * The feeds of one tag as the server answers them: its hot posts and its latest ("normal") posts,
 * each a page of HotFeedsActivity.
 */
class HotFeeds(val hot: HotFeedsSection?, val normal: HotFeedsSection?) {
    fun isEmpty(): Boolean = hot?.feeds.isNullOrEmpty() && normal?.feeds.isNullOrEmpty()
}

/**
 * One section's loaded posts: title is its tab's, params the request that loaded it (the next
 * page is asked for with offset); more tells whether there is one.
 */
class HotFeedsSection(
    val which: String,
    val title: String,
    val feeds: List<BaseFeed>,
    val offset: String?,
    val more: Boolean,
    val params: HotFeedsParams
)
