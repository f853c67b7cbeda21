/*
 * Fetches one page of the Tangram recommend list with a GET request and passes the outcome to
 * onResult as an Either. The query carries cursor, category and banner_name from the params, and
 * HttpClient queues the request after the listener is set.
 */
package com.bralefen.hot.tangram.service

import com.bralefen.hot.tangram.GetTangramHotParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/**
 * GETs one page of the Tangram recommend list (HttpConstant.Tangram.HOT); the answer's "data".
 */
object HotServiceImpl : GetServiceE<GetTangramHotParams, JSONObject> {
    override fun get(params: GetTangramHotParams, onResult: (Either<Failure, JSONObject>) -> Unit) {
        val request = JsonRequest(HttpRequest.GET, HttpConstant.Tangram.HOT, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                // A null response, or one without a "data" object, becomes a JsonParseError rather
                // than a success.
                val data = response?.optJSONObject("data")
                onResult(if (data != null) Either.Right(data) else Either.Left(Failure.JsonParseError("no data")))
            }

            override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, response: JSONObject?) {
                // A null or empty errmsg gives ServerError; otherwise MsgFailure carries the
                // server's text.
                onResult(Either.Left(if (errmsg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(errmsg)))
            }
        })
        // An empty cursor asks for the first page.
        request.addGetParameter("cursor", params.cursor)
        request.addGetParameter("category", params.categoryName)
        request.addGetParameter("banner_name", params.bannerName)
        HttpClient.addRequest(request)
    }
}
