package com.bralefen.childmode

import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.ToastUtils

/**
 * Child (teenager) mode: while it is on, paid and adult parts of the app stay closed.
 */
class ChildModeDialogHelper {
    companion object {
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
