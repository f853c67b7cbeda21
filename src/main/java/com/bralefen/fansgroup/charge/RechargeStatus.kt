package com.bralefen.fansgroup.charge

import android.app.Activity
import android.content.Intent
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.fansgroup.R
import com.bralefen.kotlin.Failure
import com.bralefen.payment.PaymentActivity

/** The server's answer to joining or renewing a group: the toast telling what was paid. */
class RechargeResult(val deduct_toast: String?)

sealed class RechargeStatus
class RechargeSuccess(val result: RechargeResult) : RechargeStatus()
class RechargeFailed(val failure: Failure) : RechargeStatus()

/**
 * Tells that the balance does not cover the price (the server's words when it gave some); its
 * confirm button opens the recharge page.
 */
fun showNoEnoughDialog(activity: Activity, failure: Failure) {
    val dialog = CustomDialogNew(activity)
    dialog.setContentText((failure as? Failure.MsgFailure)?.msg ?: activity.getString(R.string.fans_group_no_enough))
    dialog.setConfirmText(activity.getString(R.string.fans_group_go_recharge))
    dialog.setDismissListener(object : CustomDialogNew.DismissListener {
        override fun Trigger(obj: Any?) {
        }

        override fun onCLickOk() {
            activity.startActivity(Intent(activity, PaymentActivity::class.java))
        }

        override fun onClickCancel() {
        }
    })
    dialog.show()
}
