package com.bralefen.network

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.OriginalRequest
import okhttp3.Response

/**
 * Listeners that turn a request's answer into one Either for onResult (on the main thread).
 */
object ModelRequestListenerHelper {

    /**
     * The bean goes through transform: its value is the Right; a null from transform is a
     * JsonParseError. A failed request gives HttpGetHelper.defaultFailureFunLive's Failure.
     */
    fun <T, O> createTransformListener(onResult: (Either<Failure, T>) -> Unit, transform: (O) -> T?): ModelRequestListener<O> =
        object : ModelRequestListener<O> {
            override fun onAsyncResponse(response: O) {
            }

            override fun onResponse(response: O) {
                val value = if (response == null) null else transform(response)
                onResult(if (value != null) Either.Right(value) else Either.Left(Failure.JsonParseError("no data")))
            }

            override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, response: O) {
                onResult(Either.Left(HttpGetHelper.defaultFailureFunLive(error, errno, errmsg, response)))
            }
        }

    /**
     * The bean (maybe null) is the Right; a failed request gives failureFun's Failure.
     */
    fun <O> createFailureListener(
        onResult: (Either<Failure, O?>) -> Unit,
        failureFun: (error: HttpError?, code: Int, message: String?, data: O?) -> Failure
    ): ModelRequestListener<O> =
        object : ModelRequestListener<O> {
            override fun onAsyncResponse(response: O) {
            }

            override fun onResponse(response: O) {
                onResult(Either.Right(response))
            }

            override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, response: O) {
                onResult(Either.Left(failureFun(error, errno, errmsg, response)))
            }
        }

    /**
     * The HTTP answer is the Right; a request that got none is a NoNetWorkFailure.
     */
    fun createOriginalListener(onResult: (Either<Failure, Response>) -> Unit): OriginalRequest.Listener =
        object : OriginalRequest.Listener {
            override fun onResponse(response: Response) {
                onResult(Either.Right(response))
            }

            override fun onFailure(error: HttpError) {
                onResult(Either.Left(Failure.NoNetWorkFailure()))
            }
        }
}
