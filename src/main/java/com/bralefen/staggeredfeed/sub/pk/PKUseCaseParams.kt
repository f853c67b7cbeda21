package com.bralefen.staggeredfeed.sub.pk

import com.bralefen.network.service.live.GetLiveParams

/**
 * A page of the PK channel: the request for the channel's rooms.
 */
data class PKUseCaseParams(val liveParams: GetLiveParams)
