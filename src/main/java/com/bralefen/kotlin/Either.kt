package com.bralefen.kotlin

/**
 * A result that is either a Left (by convention the failure) or a Right (the value).
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

    val isLeft: Boolean get() = this is Left<L>
    val isRight: Boolean get() = this is Right<R>

    /**
     * Runs fnL on a Left's content, fnR on a Right's.
     */
    fun <T> fold(fnL: (L) -> T, fnR: (R) -> T): T =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }
}

/**
 * A Right's value turned by fn; a Left passes unchanged.
 */
fun <L, R, T> Either<L, R>.map(fn: (R) -> T): Either<L, T> =
    fold({ Either.Left(it) }, { Either.Right(fn(it)) })
