/*
 * Adapts a URL and a JSON parser to the GetServiceE interface. get checks connectivity first and,
 * when offline, answers with the localized network_unavailable failure. Otherwise it sends the
 * request through HttpGetHelper.requestE with the stored classInfo, failureFun and method code.
 */
package com.bralefen.network

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.Params
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.kailin.yohoo.R
import org.json.JSONObject

/**
 * 通过 HttpGetHelper.requestE 请求 url，并用 parse 解析返回的 JSON；无网络时直接返回失败
 */
class LiveService<T, P : Params> (
    private val url: String,
    private val parse: (JSONObject) -> T?,
    private val classInfo: Class<T>,
    private val failureFun : (error: HttpError?, code: Int, message: String?, data: T?) -> Failure = HttpGetHelper::defaultFailureFunLive,
    private val method: Int = 0
): GetServiceE<P, T?> {

    fun getParser() = parse

    override fun get(params: P, onResult: (Either<Failure, T?>) -> Unit) {
        // The check runs on every call, so nothing is queued while offline and onResult is invoked
        // directly from get.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult.invoke(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_unavailable))))
        } else {

            // The wrapper logs each response JSON under the "PaymentService" tag before parsing
            // it, reading the parser through getParser.
            val doParseFun = { jsonObject: JSONObject ->
                LivingLog.log("PaymentService","jsonObject:" + jsonObject)
                getParser().invoke(jsonObject)
            }

            // With the default method of 0, params are sent as GET query parameters.
            HttpGetHelper.requestE(url, params, doParseFun, onResult, classInfo, failureFun, method)
        }
    }

}
