/*
 * Builds a new AlertDialog on each show from the stored message, one reused CheckBox and confirm
 * and cancel buttons. The buttons report to the CustomDialogNew.DismissListener. Because the box
 * is created once, isChecked returns the state left by the latest show, including ticks made in an
 * earlier dialog.
 */
package com.bralefen.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

/**
 * A confirm dialog with a message and a check box (e.g. "use my balance from now on"); the box's
 * state is read with isChecked when a button is pressed.
 */
public class CustomCheckDialog {
    private final Context context;
    /**
     * Created once in the constructor and kept, so its checked state survives between shows.
     */
    private final CheckBox checkBox;
    private String message;
    private boolean canceledOnTouchOutside = true;
    private CustomDialogNew.DismissListener listener;
    private AlertDialog dialog;

    public CustomCheckDialog(Context context) {
        this.context = context;
        checkBox = new CheckBox(context);
        checkBox.setText("以后不再提示，直接使用余额");
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setDismissListener(CustomDialogNew.DismissListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void show() {
        // Closes a dialog still open from an earlier show, so at most one is on screen.
        dismiss();
        // A view can belong to only one parent, so the box is detached from the previous dialog's
        // layout before setView reuses it.
        if (checkBox.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) checkBox.getParent()).removeView(checkBox);
        }
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(checkBox)
                .setPositiveButton("确认", (d, w) -> {
                    // The listener is read at click time, so a listener set after show still gets
                    // the click. AlertDialog closes itself after a button press.
                    if (listener != null) {
                        listener.onCLickOk();
                    }
                })
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) {
                        listener.onClickCancel();
                    }
                })
                .create();
        // Applied on every show from the field, which defaults to true.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        // dialog stays null until the first show, so an early call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
