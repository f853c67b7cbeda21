/*
 * Sends a single gift to the given anchor by posting a request to the wallet's send-gift endpoint,
 * using one shared instance for the whole process. A sending flag drops new calls until the
 * request answers, and a failure shows the server's message as a toast.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.app.Activity
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import org.json.JSONObject

/**
 * Sends the bottom bar's fast gift: one of the gift, with one tap, to the room's anchor. One
 * send runs at a time.
 */
class FastGiftManager private constructor() {

    companion object {
        private val instance = FastGiftManager()

        @JvmStatic
        fun getInstance(): FastGiftManager = instance
    }

    /**
     * Set before the request is queued and cleared in both callbacks; while it is true, send
     * returns at once, so taps during a send are dropped, not queued.
     */
    private var sending = false

    fun send(activity: Activity?, gift: FastGift?, authorUid: String?, relateId: String?) {
        if (activity == null || gift == null || !gift.isValid() || authorUid.isNullOrEmpty() || sending) {
            return
        }
        sending = true
        val request = JsonRequest(1, HttpConstant.WALLET.LIVE_SEND_GIFT, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                sending = false
            }

            override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, response: JSONObject?) {
                sending = false
                // No toast is shown if the activity is finishing or the server sent no message.
                if (!activity.isFinishing && !errmsg.isNullOrEmpty()) {
                    ToastUtils.showToast(activity, errmsg)
                }
            }
        })
        request.addPostParameter("sender", UserUtilsLite.getUserId())
        request.addPostParameter("receiver", authorUid)
        request.addPostParameter("giftid", gift.giftid)
        // A null relateId is still sent, as an empty feedid.
        request.addPostParameter("feedid", relateId ?: "")
        request.addPostParameter("amount", "1")
        HttpClient.addRequest(request)
    }
}
