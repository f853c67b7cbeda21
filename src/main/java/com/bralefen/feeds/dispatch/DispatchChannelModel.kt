package com.bralefen.feeds.dispatch

import com.bralefen.feeds.dispatch.recyclers.DispatchItem

/**
 * What a dispatch channel row shows: its title, subtitle and entries.
 */
data class DispatchChannelModel(
    val title: String?,
    val subtitle: String?,
    val dispatchItems: List<DispatchItem>
)
