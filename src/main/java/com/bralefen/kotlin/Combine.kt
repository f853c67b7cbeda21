@file:JvmName("CombineKt")

package com.bralefen.kotlin

/**
 * Runs two use cases at once and reports both results together, on the main thread, once the
 * second of them has answered.
 */
fun <A, PA, B, PB> combine(
    paramsA: PA,
    useCaseA: UseCase<A, PA>,
    paramsB: PB,
    useCaseB: UseCase<B, PB>,
    onResult: (Either<Failure, A>, Either<Failure, B>) -> Unit
) {
    var resultA: Either<Failure, A>? = null
    var resultB: Either<Failure, B>? = null
    fun deliver() {
        val a = resultA ?: return
        val b = resultB ?: return
        onResult(a, b)
    }
    useCaseA.execute(paramsA) { resultA = it; deliver() }
    useCaseB.execute(paramsB) { resultB = it; deliver() }
}
