/*
 * Holds a tag, a source and a callback receiving either a Failure or a LinearFollowResult.
 */
package com.bralefen.feeds.mvvm

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

data class HeaderParams(
    val tag: String,
    val from: String,
    val onFollowResult: (Either<Failure, LinearFollowResult>)->Unit
)
