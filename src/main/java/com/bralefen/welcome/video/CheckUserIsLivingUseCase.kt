package com.bralefen.welcome.video

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/**
 * Asks the server whether a user is live now (HttpConstant.LIVE.USER_LIVING): its answer's
 * "living" is the live's id, 0 when the user is not live. The answer comes on the main thread.
 */
class CheckUserIsLivingUseCase {

    fun execute(userId: String, onResult: (Either<Failure, CheckUserIsLivingResult>) -> Unit) {
        val request = JsonRequest(HttpConstant.LIVE.USER_LIVING, object : JsonRequestListener {
            override fun onResponse(response: JSONObject) {
                val living = response.optJSONObject("data")?.optLong("living") ?: 0L
                onResult(Either.Right(CheckUserIsLivingResult(living != 0L, living.toString())))
            }

            override fun onFailure(error: HttpError, errno: Int, errmsg: String?, response: JSONObject?) {
                onResult(Either.Left(if (errno == 0) Failure.NoNetWorkFailure() else Failure.MsgFailure(errmsg)))
            }
        })
        request.addGetParameter("uid", userId)
        HttpClient.addRequest(request)
    }
}
