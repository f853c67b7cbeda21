package com.bralefen.network.Request

import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * A GET whose listener gets the HTTP answer itself (status and body), not a bean; it is not read
 * as the app's envelope.
 */
class OriginalRequest(private val requestUrl: String, private val listener: Listener) :
    HttpRequest<Response>(HttpRequest.GET, requestUrl) {

    interface Listener {
        fun onResponse(response: Response)

        fun onFailure(error: HttpError)
    }

    override fun onHttpResponse(code: Int, body: String) {
        val response = Response.Builder()
            .request(Request.Builder().url(requestUrl).build())
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message("")
            .body(ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), body))
            .build()
        postToMain { listener.onResponse(response) }
    }

    override fun onHttpFailure(error: HttpError) {
        postToMain { listener.onFailure(error) }
    }
}
