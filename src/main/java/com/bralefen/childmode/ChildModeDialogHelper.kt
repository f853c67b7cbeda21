package com.bralefen.childmode

import com.bralefen.manager.PreferenceManagerLite

/**
 * Child (teenager) mode: while it is on, paid and adult parts of the app stay closed.
 */
class ChildModeDialogHelper {
    companion object {
        @JvmField
        val instance = ChildModeDialogHelper()

        @JvmStatic
        fun isChildMode() = PreferenceManagerLite.getBoolean("child_mode", false)
    }
}
