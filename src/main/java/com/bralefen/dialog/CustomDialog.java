/*
 * A themed dialog that inflates the given layout and wires two optional views, found by id, to a
 * DismissListener. The confirm view calls onConfirm and the cancel view calls onCancel. Neither
 * click closes the dialog by itself.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.kailin.yohoo.R;

/**
 * A dialog with the given style and layout; the layout's custom_dialog_confirm and
 * custom_dialog_cancel views (when present) answer through the DismissListener.
 */
public class CustomDialog extends Dialog {
    public interface DismissListener {
        void onConfirm();

        void onCancel();

        void onResult(Object obj);
    }

    private DismissListener listener;

    public CustomDialog(Context context, int style, int layout) {
        super(context, style);
        setContentView(layout);
        // Looked up after setContentView. A layout without this id gets no confirm handler.
        View confirm = findViewById(R.id.custom_dialog_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(v -> {
                // The listener is read at click time, so setDismissListener may be called after
                // construction.
                if (listener != null) {
                    listener.onConfirm();
                }
            });
        }
        View cancel = findViewById(R.id.custom_dialog_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }
}
