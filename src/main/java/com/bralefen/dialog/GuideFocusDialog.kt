/*
 * A dialog fragment that offers to follow a host before leaving. newInstance packs the arguments
 * into a Bundle under fixed keys, and the args getter rebuilds them from that Bundle each time it
 * is read, so the values come back when the fragment is recreated. onCreateDialog reads them once,
 * builds the message from the room name or the author's verified name, and wires both buttons to
 * the listener set through setListener. The listener lives only in a field, not in the Bundle, so
 * a recreated fragment has none until it is set again.
 */
package com.bralefen.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.bralefen.bean.AuchorBean
import com.bralefen.user.net.UserNetHelper

/**
 * Asked when leaving a party room the viewer does not follow: follow the room's host before
 * going? "Follow" follows the host (for the room) and then tells the listener; both answers close
 * the dialog.
 */
class GuideFocusDialog : DialogFragment() {

    interface Listener {
        fun onConfirm()

        fun onCancel()
    }

    companion object {
        val tag: String = "GuideFocusDialog"

        /** The party room the dialog is about. */
        class GuideFocusProomInfo(val icon: String?, val name: String?, val id: String?)

        class GuideFocusArgs(val isProom: Boolean, val author: AuchorBean?, val proomInfo: GuideFocusProomInfo?)

        @JvmStatic
        fun newInstance(args: GuideFocusArgs): GuideFocusDialog {
            val dialog = GuideFocusDialog()
            dialog.arguments = Bundle().apply {
                putBoolean("isProom", args.isProom)
                putParcelable("author", args.author)
                putString("proomIcon", args.proomInfo?.icon)
                putString("proomName", args.proomInfo?.name)
                putString("proomId", args.proomInfo?.id)
            }
            return dialog
        }
    }

    private var listener: Listener? = null
    /**
     * When arguments exist, the proom info object is never null, even if all three strings are;
     * callers test its fields rather than the object itself.
     */
    private val args: GuideFocusArgs?
        get() = arguments?.let {
            GuideFocusArgs(it.getBoolean("isProom"), it.getParcelable("author"),
                    GuideFocusProomInfo(it.getString("proomIcon"), it.getString("proomName"), it.getString("proomId")))
        }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = this.args
        // A non-empty room name wins; an empty or missing one falls back to the author's verified
        // name, then to "". For example, room name "" with verified name "Ann" gives "Ann".
        val name = args?.proomInfo?.name?.takeIf { it.isNotEmpty() } ?: args?.author?.getVerifiedName() ?: ""
        // With this set, back presses and outside taps cannot close the dialog, so only the two
        // buttons end it.
        isCancelable = false
        return AlertDialog.Builder(requireActivity())
                .setMessage("关注「$name」，下次开播不错过")
                .setPositiveButton("关注") { _, _ ->
                    val uid = args?.author?.uid
                    // The follow request is sent only when there is a uid, and a missing room id
                    // is passed as "". The listener's onConfirm runs whether or not the request
                    // was sent.
                    if (!uid.isNullOrEmpty()) {
                        UserNetHelper.follow(uid, args?.proomInfo?.id ?: "")
                    }
                    listener?.onConfirm()
                }
                .setNegativeButton("离开") { _, _ -> listener?.onCancel() }
                .create()
    }
}
