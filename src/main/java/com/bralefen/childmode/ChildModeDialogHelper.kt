package com.bralefen.childmode

import android.app.Activity
import android.app.AlertDialog
import com.bralefen.manager.EventBusManager

import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.ToastUtils

/**
 * Child (teenager) mode: while it is on, paid and adult parts of the app stay closed.
 */
class ChildModeDialogHelper {
    private var activity: Activity? = null

    /**
     * Asks the user to confirm the switch; once confirmed the mode is kept and ChildModeState is
     * posted on the event bus.
     */
    fun onChildModeChange(change: ChildModeChange) {
        val activity = activity ?: return
        val message = if (change.enabled) "开启青少年模式？" else "关闭青少年模式？"
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                PreferenceManagerLite.setBoolean("child_mode", change.enabled)
                EventBusManager.getInstance().getEventBus().post(ChildModeState(if (change.enabled) 1 else 0))
            }
            .show()
    }

    companion object {
        /** A helper whose dialogs show over activity. */
        @JvmStatic
        fun create(activity: Activity) = ChildModeDialogHelper().also { it.activity = activity }

        @JvmField
        val instance = ChildModeDialogHelper()

        @JvmStatic
        fun isChildMode() = PreferenceManagerLite.getBoolean("child_mode", false)

        /**
         * True (after telling the user the page is closed to them) while child mode is on.
         */
        @JvmStatic
        fun checkChildMode(): Boolean {
            if (!isChildMode()) {
                return false
            }
            ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailin.yohoo.R.string.mo)
            return true
        }
    }
}
