package com.bralefen.home.notlike

/**
 * "Not like" of one feed: its author and its stream (relateid).
 */
data class NotLikeParams(val authorId: String, val streamId: String)
