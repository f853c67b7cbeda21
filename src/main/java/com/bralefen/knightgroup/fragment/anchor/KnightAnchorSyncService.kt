/*
 * Posts the favourite-anchor order to TOP_ANCHOR_SYNC and answers through onResult with a Failure
 * or with the order the server kept.
 */
package com.bralefen.knightgroup.fragment.anchor

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import com.bralefen.network.HttpUtilsLite
import com.bralefen.utils.StringUtilsLite
import com.kailin.yohoo.R

/**
 * Sends the favourite anchors (uid_arr) of the signed-in user's knight group to the server.
 */
object KnightAnchorSyncService {
    fun sync(params: KnightAnchorSyncParams, onResult: (Either<Failure, KnightAnchorSyncResult>) -> Unit) {
        // When offline it fails at once with a message for the user and sends no request.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.MsgFailure(StringUtilsLite.getString(R.string.network_unavailable))))
            return
        }
        // The parser turns the response data into a KnightAnchorSyncResult. A null parsed value
        // becomes a JsonParseError, so a Right always carries a result.
        HttpGetHelper.requestSecurityX(HttpConstant.KnightGroup.TOP_ANCHOR_SYNC, params,
            { KnightAnchorSyncResult.fromJSON(it) },
            { result ->
                onResult(result.fold({ Either.Left(it) }, { value ->
                    if (value == null) Either.Left(Failure.JsonParseError("no data")) else Either.Right(value)
                }))
            }, HttpGetHelper::defaultFailureFun, true)
    }
}
