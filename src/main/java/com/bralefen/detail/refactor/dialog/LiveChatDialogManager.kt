/*
 * Keeps at most one ImChatDialog open: showing a new one first dismisses and forgets the previous
 * one, and dismissAll closes whatever is current.
 */
package com.bralefen.detail.refactor.dialog

import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.AuchorBean
import com.bralefen.newimchat.main.ImChatDialog

class LiveChatDialogManager {
    private var chatDialog: ImChatDialog? = null
    /**
     * Passed to each new dialog; nothing here ever changes it.
     */
    private var chatType: Int = 1

    /**
     * A null, finishing or destroyed activity counts as unavailable.
     */
    private fun isActivityUnavailable(activity: BaseFragmentActivity?): Boolean {
        if (activity == null) {
            return true
        }
        return activity.isFinishing || activity.isActivityDestroyed()
    }

    fun dismissAll() {
        chatDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Cleared even when the dialog was already hidden, so the next show starts fresh.
        chatDialog = null
    }

    fun showChatDialog(
        authorBean: AuchorBean?,
        activity: BaseFragmentActivity?,
        showTaskPop: Boolean,
        showGiftWall: Boolean,
        showChatEntrance: Boolean
    ) {
        // A missing author or unusable activity returns before dismissAll, so a dialog that is
        // already open stays up.
        if (authorBean == null || isActivityUnavailable(activity)) {
            return
        }
        dismissAll()
        val dialog = ImChatDialog(
            activity,
            1,
            authorBean,
            chatType,
            showTaskPop,
            showGiftWall,
            0,
            showChatEntrance
        )
        chatDialog = dialog
        dialog.setFrom(3)
        dialog.show()
    }
}
