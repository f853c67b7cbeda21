package com.bralefen.home.notlike

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * Tells the server a feed is not liked; reports the feed's relateid once it agreed.
 */
interface PostNotLikeService {
    fun post(params: NotLikeParams, onResult: (Either<Failure, String>) -> Unit)
}
