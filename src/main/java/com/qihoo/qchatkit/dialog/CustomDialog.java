/*
 * Builds a titleless dialog in code: a centered message above a row holding cancel, then sure.
 * Callers set the mode, texts, colors and a DismissListener. A tap on either button dismisses the
 * dialog, then calls onClickCancel or onClickSure when a listener is set. Cancel stays visible
 * until setDialogModeEnum chooses a mode other than DOUBLE.
 */
package com.qihoo.qchatkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The IM kit's confirmation dialog: a message with a sure button and, in DOUBLE mode, a cancel
 * button; each tap closes it and tells the DismissListener.
 */
public class CustomDialog extends Dialog {

    public enum DialogModeEnum {
        SINGLE, DOUBLE
    }

    public interface DismissListener {
        void Trigger(Object obj);

        void onClickCancel();

        void onClickSure();
    }

    private final TextView contentView;
    private final TextView cancelView;
    private final TextView sureView;
    private DismissListener dismissListener;

    public CustomDialog(Context context) {
        super(context);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp is converted to pixels by screen density; density 2.0 gives 32 px of padding
        // around the dialog and below the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, 0, 0, padding);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The order of adding sets the layout: cancel on the left, sure on the right.
        cancelView = button(context, buttons);
        sureView = button(context, buttons);
        root.addView(buttons);
        setContentView(root);
        // The dialog is dismissed before the listener runs; with no listener set, a tap only
        // closes it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onClickCancel();
                }
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onClickSure();
                }
            }
        });
    }

    private static TextView button(Context context, LinearLayout parent) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row evenly; when cancel is GONE, sure takes the whole
        // width.
        parent.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setDialogModeEnum(DialogModeEnum mode) {
        // Any mode other than DOUBLE, null included, hides cancel; GONE rather than INVISIBLE
        // gives its share of the row to sure.
        cancelView.setVisibility(mode == DialogModeEnum.DOUBLE ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setSureText(String text) {
        sureView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setSureTextColor(int color) {
        sureView.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
