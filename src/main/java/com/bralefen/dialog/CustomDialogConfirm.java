/*
 * A message above a row of cancel and confirm text buttons, built in code. Confirm dismisses the
 * dialog. Cancel calls cancel(), which runs any OnCancelListener before dismissing, so callers can
 * tell the two apart with Dialog's own listeners. setSingleButton hides cancel and leaves only
 * confirm. The other setters change only text and colours.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a confirm button (single-button form, which closes it) or confirm and cancel.
 */
public class CustomDialogConfirm extends Dialog {
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;

    public CustomDialogConfirm(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, used for the box padding and the button padding.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        contentView = new TextView(context);
        box.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        cancelView = new TextView(context);
        cancelView.setText("取消");
        // No bottom padding, so the button row sits on the box's own padding.
        cancelView.setPadding(padding, padding, padding, 0);
        // cancel() runs an OnCancelListener and then dismisses. Confirm, below, only dismisses.
        cancelView.setOnClickListener(v -> cancel());
        buttons.addView(cancelView);
        confirmView = new TextView(context);
        confirmView.setText("确定");
        confirmView.setPadding(padding, padding, padding, 0);
        confirmView.setOnClickListener(v -> dismiss());
        buttons.addView(confirmView);
        box.addView(buttons);
        setContentView(box);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setSingleButton(boolean single) {
        // GONE rather than INVISIBLE, so the confirm button moves to the start of the row.
        cancelView.setVisibility(single ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setConfirmColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setConfirmText(String text) {
        // Replaces the default label only; a press still just dismisses.
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }
}
