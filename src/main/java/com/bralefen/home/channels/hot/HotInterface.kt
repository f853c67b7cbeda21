package com.bralefen.home.channels.hot

import android.content.Context
import com.bralefen.bean.feed.LiveFeed

/**
 * What the hot channel asks of the app: opening a live with the channel's list to page through,
 * and the urgent-activity and recharge pendants.
 */
interface HotInterface {
    fun openLive(
        context: Context, liveStatistic: HotLiveStatistic, liveFeed: LiveFeed, liveFeedList: List<LiveFeed>,
        isRequesting: Boolean, currentParams: HotFeedParams
    )

    fun registerUrgentActivityListener(listener: UrgentActivityReceiveListener)

    fun dismissPendant(force: Boolean)

    fun dismissUrgentActivity(force: Boolean)

    fun handleUrgentPush(pushUrgentBean: PushUrgentBean)
}
