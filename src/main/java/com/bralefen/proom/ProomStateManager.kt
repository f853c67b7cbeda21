package com.bralefen.proom

import android.app.Activity
import com.bralefen.dialog.CustomDialogV2
import com.bralefen.utils.StringUtils
import com.kailin.yohoo.R

/**
 * The user's multi-user room session, seen from outside the room.
 */
class ProomStateManager private constructor() {
    companion object {
        private val INSTANCE = ProomStateManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /**
     * Asks whether to leave the room first; OK leaves it and goes on, cancel stays.
     */
    fun showLeaveDialog(activity: Activity, listener: CustomDialogV2.DismissListener) {
        CustomDialogV2.show(activity, StringUtils.getString(R.string.proom_leave_ask),
            StringUtils.getString(R.string.proom_leave_ok), StringUtils.getString(R.string.proom_leave_cancel),
            object : CustomDialogV2.DismissListener {
                override fun onCLickOk() {
                    ProomStateGetter.getInstance().setInProom(false)
                    listener.onCLickOk()
                }

                override fun onClickCancel() = listener.onClickCancel()

                override fun Trigger(obj: Any?) = listener.Trigger(obj)
            })
    }
}
