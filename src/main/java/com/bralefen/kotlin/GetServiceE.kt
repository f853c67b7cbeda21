package com.bralefen.kotlin

/**
 * A server call for params whose answer T comes through onResult.
 */
interface GetServiceE<P, T> {
    fun get(params: P, onResult: (Either<Failure, T>) -> Unit)
}
