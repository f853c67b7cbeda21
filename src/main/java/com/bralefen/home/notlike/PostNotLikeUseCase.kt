package com.bralefen.home.notlike

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

/**
 * "Not like" of a feed through the service; the answer reaches the caller on the main thread.
 */
class PostNotLikeUseCase(private val service: PostNotLikeService) : UseCase<String, NotLikeParams>() {
    override fun run(params: NotLikeParams, onResult: (Either<Failure, String>) -> Unit) {
        service.post(params, onResult)
    }
}
