package com.bralefen.home.channels.city

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams

/**
 * Opens a live of the city category in the live room, with the city's list to page through.
 */
interface CityInterface {
    fun jumpLiveFromCity(
        context: Context, liveStatistic: CityLiveStatistic, baseFeed: BaseFeed, liveFeedList: List<BaseFeed>,
        params: GetStaggeredLivesUseCaseParams, isRequesting: Boolean
    )
}
