package com.bralefen.fansgroup.joined

import android.content.Context
import com.bralefen.fansgroup.R
import com.bralefen.kotlin.Failure
import com.bralefen.utils.ToastUtils

/** The server's answer to a change of the user's groups: the message to show. */
class MessageResult(val message: String?)

sealed class DeleteGroupStatus
class DeleteSuccess(val result: MessageResult) : DeleteGroupStatus()
class DeleteFailed(val failure: Failure) : DeleteGroupStatus()

sealed class QuitGroupStatus
class QuitSuccess(val result: MessageResult) : QuitGroupStatus()
class QuitFailed(val failure: Failure) : QuitGroupStatus()

sealed class DeleteAllExpireStatus
class DeleteAllExpireSuccess(val result: MessageResult) : DeleteAllExpireStatus()
class DeleteAllExpireFailed(val failure: Failure) : DeleteAllExpireStatus()

sealed class ApplyGroupChatStatus
object ApplyGroupChatSuccess : ApplyGroupChatStatus()
object ApplyGroupChatFailed : ApplyGroupChatStatus()

/** Toasts the server's message, or a general one for a failure without any. */
fun showFailure(failure: Failure, context: Context) {
    val msg = (failure as? Failure.MsgFailure)?.msg ?: context.getString(R.string.fans_group_action_failed)
    ToastUtils.showToast(context, msg, false)
}
