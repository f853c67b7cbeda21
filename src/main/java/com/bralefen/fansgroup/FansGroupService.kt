package com.bralefen.fansgroup

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.Params
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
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

    companion object {
        /** A page of a club's members, those whose name holds keyword if given (data: list, offset, more). */
        @JvmField
        val MEMBERS = HttpConstant.SERVER + "/fansgroup/members"

        /** Reminds a member whose membership ran out to renew it (data: msg). */
        @JvmField
        val REMIND_RECHARGE = HttpConstant.SERVER + "/fansgroup/remindRecharge"

        /** The fans groups user uid joined, a page from offset (data: list, offset, more, price). */
        @JvmField
        val JOINED = HttpConstant.SERVER + "/fansgroup/joined"

        /** Joins group group_id again, or renews it, for its price (data: deduct_toast). */
        @JvmField
        val RECHARGE = HttpConstant.SERVER + "/fansgroup/recharge"

        /** Deletes expired group group_id from the user's list (data: message). */
        @JvmField
        val DELETE_JOINED = HttpConstant.SERVER + "/fansgroup/deleteJoined"

        /** Leaves group group_id (data: message). */
        @JvmField
        val QUIT = HttpConstant.SERVER + "/fansgroup/quit"

        /** Deletes all the user's expired groups (data: message). */
        @JvmField
        val DELETE_EXPIRED = HttpConstant.SERVER + "/fansgroup/deleteExpired"

        /** Applies to join group chat chat_id (data: message). */
        @JvmField
        val APPLY_GROUP_CHAT = HttpConstant.SERVER + "/fansgroup/applyGroupChat"

        /** Removes member uid from club club_id (data: msg). */
        @JvmField
        val REMOVE_MEMBER = HttpConstant.SERVER + "/fansgroup/removeMember"

        /** Sets a member as the VIP of a place of the club (data: msg). */
        @JvmField
        val SET_VIP = HttpConstant.SERVER + "/fansgroup/setVip"

        /** Clears a VIP place of the club (data: msg). */
        @JvmField
        val UNSET_VIP = HttpConstant.SERVER + "/fansgroup/unsetVip"
    }
}
