package com.bralefen.fansgroup.charge

import android.app.Activity
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.fansgroup.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Asks to pay amount to join a group again (rechargeType 1) or to renew it (2), saying until when
 * the membership then runs.
 */
class ChargeConfirmDialog(activity: Activity, rechargeType: Int, amount: Int, targetDate: Date) : CustomDialogNew(activity) {
    init {
        val action = activity.getString(if (rechargeType == 1) R.string.fans_group_rejoin else R.string.fans_group_renew)
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(targetDate)
        setContentText(activity.getString(R.string.fans_group_charge_confirm, amount, action, date))
    }
}
