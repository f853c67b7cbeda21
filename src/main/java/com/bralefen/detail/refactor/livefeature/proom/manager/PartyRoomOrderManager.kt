package com.bralefen.detail.refactor.livefeature.proom.manager

import android.app.Activity
import android.app.AlertDialog
import com.bralefen.push.PushPartyRoomOrderBean
import com.bralefen.utils.ToastUtils
import com.kailin.yohoo.R

/**
 * Party-room orders sent to this user, waiting to be taken; showReceiveOrder lists them.
 */
class PartyRoomOrderManager private constructor() {
    companion object {
        private val INSTANCE = PartyRoomOrderManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /** Hears each order that comes in (the open live room). */
    interface OrderListener {
        fun onOrder(orderId: String)
    }

    private val orders = ArrayList<String>()

    /** Tells whether the watching user is on the mic (set by the live room). */
    var linkStatusGetter: WatchesLinkStatusGetter? = null

    var listener: OrderListener? = null

    fun addOrder(order: String) {
        synchronized(orders) { orders.add(order) }
        listener?.onOrder(order)
    }

    /** A party-room order pushed to this user (type 261) waits among the others. */
    fun handleOrder(bean: PushPartyRoomOrderBean?) {
        val id = bean?.order_id
        if (!id.isNullOrEmpty()) {
            addOrder(id)
        }
    }

    fun showReceiveOrder(activity: Activity) {
        val pending = synchronized(orders) { ArrayList(orders) }
        if (pending.isEmpty()) {
            ToastUtils.showToastRes(activity, R.string.party_order_none)
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.party_order_title)
            .setItems(pending.toTypedArray(), null)
            .show()
    }
}
