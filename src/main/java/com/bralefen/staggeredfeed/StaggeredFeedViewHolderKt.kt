/*
 * Maps a staggered dispatch channel feed to a DispatchChannelModel, taking title and subtitle from
 * dcf.
 */
@file:JvmName("StaggeredFeedViewHolderKt")

package com.bralefen.staggeredfeed

import com.bralefen.feeds.dispatch.DispatchChannelModel

fun StaggeredDispatchChannelFeed.toDispatchChannelModel(): DispatchChannelModel {
    return DispatchChannelModel(
        title = dcf.title,
        subtitle = dcf.subtitle,
        dispatchItems = dispatchItems
    )
}
