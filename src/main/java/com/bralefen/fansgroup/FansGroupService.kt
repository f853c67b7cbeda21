package com.bralefen.fansgroup

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.Params
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpRequest
import com.bralefen.network.ModelRequestListenerHelper
import com.bralefen.network.Request.ModelAdapterRequestLite

/**
 * A fans-club request to the app's server: the params go as GET or POST parameters (as method says)
 * and the answer's data is read into cls.
 */
class FansGroupService<P : Params, R>(
    private val url: String,
    private val cls: Class<R>,
    private val method: Int
) : GetService<P, R> {

    override fun <S : Any> get(params: P, onResult: (Either<Failure, S>) -> Unit, transform: (R) -> S?) {
        val request = ModelAdapterRequestLite(method, url, ModelRequestListenerHelper.createTransformListener(onResult, transform))
        request.classInfo = cls
        for ((k, v) in params.params) {
            if (v == null) continue
            if (method == HttpRequest.POST) request.addPostParameter(k, v) else request.addGetParameter(k, v)
        }
        HttpClient.addRequest(request)
    }
}
