/*
 * Turns a "not like" into a POST request and its outcome into an Either for the caller. The
 * listener is built first, then the form fields relateid, author and uid are added, and HttpClient
 * queues the request last.
 */
package com.bralefen.home.notlike

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import org.json.JSONObject

/**
 * POSTs the feed to HttpConstant.HOME.NOT_LIKE for the signed-in user.
 */
object PostNotLikeServiceImpl : PostNotLikeService {
    override fun post(params: NotLikeParams, onResult: (Either<Failure, String>) -> Unit) {
        val request = JsonRequest(HttpRequest.POST, HttpConstant.HOME.NOT_LIKE, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                // The response body is not read: any answer counts as success and hands back the
                // stream id taken from params.
                onResult(Either.Right(params.streamId))
            }

            override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, response: JSONObject?) {
                // A null or empty errmsg gives ServerError; otherwise MsgFailure carries the
                // server's text.
                onResult(Either.Left(if (errmsg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(errmsg)))
            }
        })
        request.addPostParameter("relateid", params.streamId)
        request.addPostParameter("author", params.authorId)
        request.addPostParameter("uid", UserUtilsLite.getUserId())
        HttpClient.addRequest(request)
    }
}
