package com.bralefen.hot.tangram

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

/**
 * What the Tangram page asks of the app when one of its items is clicked; the app installs it
 * at start (ConfigFeedsKt) through InjectHelper.tangramInterface.
 */
interface TangramInterface {
    /** A feed other than a live one was clicked. */
    fun onFeedClick(feed: BaseFeed, context: Context)

    /** An ad banner was clicked: its ad params, reported for the page pageName. */
    fun reportAd(adParams: String, pageName: String?)

    /** A banner's target (an app scheme or a web page) is opened. */
    fun openH5(action: String, context: Context)

    /**
     * A live feed was clicked: the live room opens on it, paging through feedList; qid and tag
     * name the list's source, transType how the user got there.
     */
    fun openWatches(
        feed: LiveFeed,
        feedList: List<LiveFeed>,
        qid: String?,
        tag: String?,
        position: Int,
        context: Context,
        transType: String?
    )
}
