/*
 * Builds HTTP requests, queues them, and reports each outcome to the caller as an Either instead
 * of through a raw listener. Each request method wraps the caller's onResult in a listener. It
 * then copies the non-null entries of the params onto the request as GET, POST or security POST
 * parameters and hands the request to HttpClient.addRequest. The model-style methods get their
 * listener from ModelRequestListenerHelper and set classInfo and parser on a
 * ModelAdapterRequestLite. The security methods build an inline JsonRequestListener that maps
 * failures through failureFun and choose which JSON object reaches the parser. The two default
 * failure functions turn a server message into a Failure.
 */
package com.bralefen.network

import com.bralefen.bean.feed.IParser
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.kotlin.ParamsAny
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelAdapterRequestLite
import com.bralefen.network.Request.OriginalRequest
import com.bralefen.network.Request.SecurityPostJsonRequest
import okhttp3.Response
import org.json.JSONObject

object HttpGetHelper {

    fun <T, O, S> requestModel(
        url: String,
        params: Params,
        parser: IParser<O>,
        onResult: (Either<Failure, T>) -> Unit,
        transForm: (O) -> T?,
        classInfo: Class<S>
    ) {
        // The listener is built first because the request constructor takes it; transForm maps the
        // parsed O to the T that onResult receives.
        val requestListener = ModelRequestListenerHelper.createTransformListener(onResult, transForm)
        val request = ModelAdapterRequestLite(url, requestListener)
        request.classInfo = classInfo
        request.parser = parser

        // Null-valued entries are skipped, so params {a=1, b=null} adds only a; all parameters are
        // on the request before it is queued.
        for ((k, v) in params.params.asSequence().filter { it.value != null }) {
            request.addGetParameter(k, v)
        }

        HttpClient.addRequest(request)
    }

    // method: 0 为 GET，1 为 POST，其他值不添加参数
    @Deprecated(message = "use requestEx,正确处理了method")
    fun <O, S> requestE(
        url: String,
        params: Params,
        parser: (JSONObject) -> O,
        onResult: (Either<Failure, O?>) -> Unit,
        classInfo: Class<S>,
        failureFun: (error: HttpError?, code: Int, message: String?, data: O?) -> Failure = ::defaultFailureFunLive,
        method: Int = 0
    ) {
        val requestListener = ModelRequestListenerHelper.createFailureListener(onResult, failureFun)
        // The same method code goes both to the constructor and to the loop below, which uses it
        // to decide where each parameter is placed.
        val request = ModelAdapterRequestLite(method, url, requestListener)
        request.classInfo = classInfo
        request.parser = parser
        for ((k, v) in params.params.asSequence().filter { it.value != null }) {
            if (method == 0) {
                request.addGetParameter(k, v)
            } else if (method == 1) {
                request.addPostParameter(k, v)
            }
        }

        HttpClient.addRequest(request)
    }

    // method: 1 为 POST，其他值按 GET 添加参数
    fun <O, S> requestEx(
        url: String,
        params: Params,
        parser: (JSONObject) -> O,
        onResult: (Either<Failure, O?>) -> Unit,
        classInfo: Class<S>,
        failureFun: (error: HttpError?, code: Int, message: String?, data: O?) -> Failure,
        method: Int
    ) {
        val requestListener = ModelRequestListenerHelper.createFailureListener(onResult, failureFun)
        val request = ModelAdapterRequestLite(method, url, requestListener)
        request.classInfo = classInfo
        request.parser = parser
        for ((k, v) in params.params.asSequence().filter { it.value != null }) {
            // For example, method 2 still gets its parameters as query parameters here, while
            // requestE adds none for that value.
            if (method == 1) {
                request.addPostParameter(k, v)
            } else {
                request.addGetParameter(k, v)
            }
        }

        HttpClient.addRequest(request)
    }

    fun requestOrigin(
        url: String,
        params: Params,
        onResult: (Either<Failure, Response>) -> Unit
    ) {
        // No parser or classInfo is set, so onResult receives the okhttp Response itself on
        // success.
        val requestListener = ModelRequestListenerHelper.createOriginalListener(onResult)
        val request = OriginalRequest(url, requestListener)
        for ((k, v) in params.params.asSequence().filter { it.value != null }) {
            request.addGetParameter(k, v)
        }

        HttpClient.addRequest(request)
    }


    @Deprecated(message = "use requestSecurityX,增加了checkData参数")
    fun <T> requestSecurity(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T?,
        onResult: (Either<Failure, T?>) -> Unit,
        failureFun: (error: HttpError?, code: Int, message: String?, jObj: JSONObject?) -> Failure
    ) {
        // The anonymous listener captures parser, onResult and failureFun, so each call gets its
        // own listener bound to that caller's callbacks.
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, object : JsonRequestListener {
            override fun onFailure(error: HttpError?, code: Int, message: String?, data: JSONObject?) {
                onResult.invoke(Either.Left(failureFun.invoke(error, code, message, data)))
            }

            // 解析返回 JSON 中的 data 字段
            override fun onResponse(data: JSONObject?) {
                // Success needs both a non-null response and a JSON object under the "data" key;
                // if either is missing, or "data" is not an object, the parser is not called and
                // onResult gets JsonParseError.
                val either = if (data == null) null else {
                    data.optJSONObject("data")?.let { Either.Right(parser.invoke(it)) }
                }
                onResult.invoke(either ?: Either.Left(Failure.JsonParseError("no data key")))
            }
        })
        // Values come from ParamsAny and may be of any type; entries with null values are still
        // dropped before addSecurityPostParameter.
        for ((k, v) in params.getParams().asSequence().filter { it.value != null }) {
            request.addSecurityPostParameter(k, v)
        }
        HttpClient.addRequest(request)
    }

    fun <T> requestSecurityPure(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T?,
        onResult: (Either<Failure, T?>) -> Unit,
        failureFun: (error: HttpError?, code: Int, message: String?, jObj: JSONObject?) -> Failure = ::defaultFailureFun
    ) {
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, object : JsonRequestListener {
            override fun onFailure(error: HttpError?, code: Int, message: String?, data: JSONObject?) {
                onResult.invoke(Either.Left(failureFun.invoke(error, code, message, data)))
            }

            // 直接解析整个返回 JSON
            override fun onResponse(data: JSONObject?) {
                // The parser receives the whole response object, so only a null response leads to
                // JsonParseError.
                val either = data?.let {
                    Either.Right(parser.invoke(it))
                }

                onResult.invoke(either ?: Either.Left(Failure.JsonParseError("no data key")))
            }
        })
        for ((k, v) in params.getParams().asSequence().filter { it.value != null }) {
            request.addSecurityPostParameter(k, v)
        }

        HttpClient.addRequest(request)
    }

    fun <T: Any> requestSecurityX(
        url: String,
        params: ParamsAny,
        parser: (JSONObject) -> T?,
        onResult: (Either<Failure, T?>) -> Unit,
        failureFun: (error: HttpError?, code: Int, message: String?, jObj: JSONObject?) -> Failure,
        unwrapData: Boolean
    ) {
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, object : JsonRequestListener {
            override fun onFailure(error: HttpError?, code: Int, message: String?, data: JSONObject?) {
                onResult.invoke(Either.Left(failureFun.invoke(error, code, message, data)))
            }

            // unwrapData 为 true 时解析 data 字段，否则解析整个返回 JSON
            override fun onResponse(data: JSONObject?) {
                // For example, with unwrapData true the response {"code":0,"data":{"id":5}} passes
                // {"id":5} to the parser; with false the parser receives the full object,
                // including code.
                val finalData = if (unwrapData) {
                    data?.optJSONObject("data")
                } else {
                    data
                }
                // A parser that returns null still yields Either.Right(null), which is distinct
                // from the Left produced when finalData is null.
                val either = finalData?.let { Either.Right(parser.invoke(it)) }
                onResult.invoke(either ?: Either.Left(Failure.JsonParseError("no data key")))
            }
        })
        for ((k, v) in params.getParams().asSequence().filter { it.value != null }) {
            request.addSecurityPostParameter(k, v)
        }

        HttpClient.addRequest(request)
    }

    fun defaultFailureFun(
        error: HttpError?,
        code: Int,
        message: String?,
        jObj: JSONObject?
    ): Failure {
        // Only the message is examined; error, code and jObj are ignored, so "timeout" gives
        // MsgFailure("timeout"), while null or "" gives ServerError().
        return if (message != null && message.isNotEmpty()) {
            Failure.MsgFailure(message)
        } else Failure.ServerError()
    }


    /**
     * Same mapping as defaultFailureFun but generic in the data type, matching the failureFun
     * signature that requestE and LiveService expect.
     */
    fun <T> defaultFailureFunLive(
        error: HttpError?,
        code: Int,
        message: String?,
        data: T?
    ): Failure {
        return if (message != null && message.isNotEmpty()) {
            Failure.MsgFailure(message)
        } else Failure.ServerError()
    }

}
