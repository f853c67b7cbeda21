package com.bralefen.kotlin

import android.os.Handler
import android.os.Looper

/**
 * One job of the app's business layer: run() does the work and reports once through onResult;
 * execute() hands that report to the main thread.
 */
abstract class UseCase<out Type, in Params> where Type : Any? {

    abstract fun run(params: Params, onResult: (Either<Failure, Type>) -> Unit)

    fun execute(params: Params, onResult: (Either<Failure, Type>) -> Unit) {
        run(params) { result ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onResult(result)
            } else {
                MAIN.post { onResult(result) }
            }
        }
    }

    private companion object {
        val MAIN = Handler(Looper.getMainLooper())
    }
}
