/*
 * Builds and shows a two-button alert in one static call: the positive button goes to onCLickOk,
 * and both the negative button and any cancel, such as the back key, go to onClickCancel.
 */
package com.bralefen.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A confirm dialog: a message with OK and cancel, answered through a DismissListener.
 */
public class CustomDialogV2 {
    public interface DismissListener {
        void onCLickOk();

        void onClickCancel();

        void Trigger(Object obj);
    }

    public static AlertDialog show(Context context, String message, String ok, String cancel,
                                   final DismissListener listener) {
        // The listener is called without a null check, so a caller must pass one; the returned
        // dialog is already showing.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(ok, (d, w) -> listener.onCLickOk())
                .setNegativeButton(cancel, (d, w) -> listener.onClickCancel())
                .setOnCancelListener(d -> listener.onClickCancel())
                .show();
    }
}
