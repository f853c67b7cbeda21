package com.bralefen.detail

import com.bralefen.home.channels.hot.HotFeedParams
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams

/**
 * What a list of rooms opened in the live room pages on with: stored by tag in
 * WatchesListLoadMoreManager before the room opens. isRequesting: the list's page was still
 * loading when the room opened; cursor: where the next page starts.
 */
sealed class WatchesListLoadMoreParams(val isRequesting: Boolean, val cursor: String?)

/**
 * The hot channel, as its page last asked for it.
 */
class WatchesHotParams(val params: HotFeedParams, isRequesting: Boolean) :
    WatchesListLoadMoreParams(isRequesting, params.cursor)

/**
 * A channel of the two-column feed, as its page last asked for it; useNameSource sends the
 * channel's name as name_source.
 */
class WatchesChannelParams(
    val params: GetStaggeredLivesUseCaseParams,
    isRequesting: Boolean = false,
    val useNameSource: Boolean = false
) : WatchesListLoadMoreParams(isRequesting, params.liveParams.offset)

/**
 * The guess-you-like rooms.
 */
class GuessLikeParams(val liveParams: GetLiveParams) :
    WatchesListLoadMoreParams(false, liveParams.offset)

/**
 * The guess-you-like rooms of the follow page.
 */
class FollowGuessLikeParams(val liveParams: GetLiveParams) :
    WatchesListLoadMoreParams(false, liveParams.offset)
