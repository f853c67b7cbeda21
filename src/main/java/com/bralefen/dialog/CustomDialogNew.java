package com.bralefen.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A confirm dialog: an optional title, a message, a confirm and a cancel button. The answer goes to
 * the DismissListener: onCLickOk, or onClickCancel (also when the dialog is cancelled).
 */
public class CustomDialogNew {
    public interface DismissListener {
        void Trigger(Object obj);

        void onCLickOk();

        void onClickCancel();

        /**
         * For listeners that handle back themselves; the dialog reports back as a cancel.
         */
        default void onBackPressed() {
        }
    }

    /** Colours set on these views are used for the message and the cancel button. */
    public final TextView tvContent;
    public final TextView tvCancel;
    /** Hiding this view leaves the dialog without its title. */
    public final TextView titleView;
    private boolean negativeShown = true;
    private boolean canceledOnTouchOutside = true;

    private final Context context;
    private String title;
    private String content;
    private String confirmText = "确认";
    private String cancelText = "取消";
    private DismissListener listener;
    private AlertDialog dialog;

    public CustomDialogNew(Context context) {
        this.context = context;
        tvContent = new TextView(context);
        tvCancel = new TextView(context);
        titleView = new TextView(context);
    }

    public void showNegativeButton(boolean show) {
        negativeShown = show;
    }

    /**
     * This dialog has no close button; nothing to show or hide.
     */
    public void showCloseButton(boolean show) {
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setContentText(String content) {
        this.content = content;
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
    }

    public void setCancelText(String text) {
        this.cancelText = text;
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the dialog with the texts set so far; the listener is read when a button is pressed.
     */
    public void show() {
        dismiss();
        dialog = new AlertDialog.Builder(context)
                .setTitle(titleView.getVisibility() == android.view.View.VISIBLE ? title : null)
                .setMessage(content)
                .setPositiveButton(confirmText, (d, w) -> {
                    if (listener != null) {
                        listener.onCLickOk();
                    }
                })
                .setNegativeButton(negativeShown ? cancelText : null, (d, w) -> {
                    if (listener != null) {
                        listener.onClickCancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onClickCancel();
                    }
                })
                .show();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextColor(tvContent.getCurrentTextColor());
        }
        if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(tvCancel.getCurrentTextColor());
        }
    }
}
