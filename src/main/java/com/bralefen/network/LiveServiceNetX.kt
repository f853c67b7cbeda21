package com.bralefen.network

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.utils.StringUtilsLite
import com.kailin.yohoo.R
import org.json.JSONObject

/**
 * A server call through HttpGetHelper.requestEx (method 1 POST, else GET): the answer's data is read
 * by fromJson; an unreadable answer is a JsonParseError, no network a MsgFailure at once.
 */
open class LiveServiceNetX<T : Any, P : Params>(
    private val url: String,
    private val fromJson: (JSONObject) -> T?,
    private val classInfo: Class<T>,
    private val failureFun: (error: HttpError?, code: Int, message: String?, data: T?) -> Failure = HttpGetHelper::defaultFailureFunLive,
    private val method: Int = 0
) {

    fun request(params: P, onResult: (Either<Failure, T>) -> Unit) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_unavailable))))
            return
        }
        HttpGetHelper.requestEx(url, params, fromJson, { result: Either<Failure, T?> ->
            onResult(result.fold({ Either.Left(it) }, { value ->
                if (value == null) Either.Left(Failure.JsonParseError("no data")) else Either.Right(value)
            }))
        }, classInfo, failureFun, method)
    }
}
