/*
 * Asks the user in a confirmation dialog whether to renew a party-room order and, on confirmation,
 * posts the order's ids to the renewal endpoint and toasts the outcome. newInstance builds the
 * holder, show puts up the dialog, and the positive button is the only caller of renew.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.app.AlertDialog
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.ToastUtils
import com.kailin.yohoo.R
import com.lidroid.xutils.BaseBean

/**
 * Asks whether to renew the party-room order orderId of the guest (named nickname) when the room
 * says it is ending; renewing posts the order to the server, which answers with the outcome.
 */
class PartyRoomOrderRenewalDialog private constructor(
    private val activity: Activity,
    private val guest: String?,
    private val liveId: String?,
    private val proomId: String?,
    private val orderId: String?,
    private val nickname: String?,
    private val avatar: String?
) {
    companion object {
        fun newInstance(
            activity: Activity,
            guest: String?,
            liveId: String?,
            proomId: String?,
            orderId: String?,
            nickname: String?,
            avatar: String?
        ): PartyRoomOrderRenewalDialog {
            return PartyRoomOrderRenewalDialog(activity, guest, liveId, proomId, orderId, nickname, avatar)
        }
    }

    fun show() {
        // Nothing is shown on an activity that is finishing, so no renewal request can follow
        // either.
        if (activity.isFinishing) {
            return
        }
        // The message names nickname, else guest, else an empty string; cancel has no listener and
        // only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.proom_order_renewal_title)
            .setMessage(activity.getString(R.string.proom_order_renewal_message, nickname ?: guest ?: ""))
            .setPositiveButton(R.string.proom_order_renewal_ok) { _, _ -> renew() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun renew() {
        val request = ModelRequest(ModelRequest.POST, HttpConstant.Proom.ORDER_RENEW, object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(response: BaseBean?) {
            }

            override fun onResponse(response: BaseBean?) {
                ToastUtils.showToastRes(activity, R.string.proom_order_renewal_done)
            }

            // Shows the server's message as given, or an empty string when it is null.
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: BaseBean?) {
                ToastUtils.showToast(activity, msg ?: "")
            }
        })
        // All four keys are always sent; a null id goes as an empty string, so orderId null still
        // posts order_id, with no value.
        request.addPostParameter("order_id", orderId ?: "")
        request.addPostParameter("guest", guest ?: "")
        request.addPostParameter("liveid", liveId ?: "")
        request.addPostParameter("prid", proomId ?: "")
        HttpClient.addRequest(request)
    }
}
