package com.bralefen.home.notlike

/**
 * "Not like" of one feed: its stream (relateid) and its author.
 */
data class NotLikeParams(val streamId: String, val authorId: String)
