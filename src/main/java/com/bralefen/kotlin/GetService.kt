package com.bralefen.kotlin

/**
 * A server call for params whose answer R is turned by transform into the caller's S; the result
 * comes through onResult.
 */
interface GetService<P, R> {
    fun <S : Any> get(params: P, onResult: (Either<Failure, S>) -> Unit, transform: (R) -> S?)
}
