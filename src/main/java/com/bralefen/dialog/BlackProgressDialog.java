/*
 * A progress spinner with white message text on a mostly opaque black box that back presses cannot
 * close. showMessage sets the text and shows the box if it is not already open. showLoading does
 * the same with empty text, and hideDialog dismisses only an open box.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dark progress box with an optional message.
 */
public class BlackProgressDialog extends Dialog {
    private final TextView messageView;

    public BlackProgressDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xCC000000);
        // Converts 16 dp to pixels, for example 32 px at density 2.0 and 24 px at density 1.5.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        box.addView(messageView);
        setContentView(box);
        // Back presses and outside taps are ignored, so only hideDialog or dismiss closes the box.
        setCancelable(false);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        // When already showing, a call only swaps the text without showing again.
        if (!isShowing()) {
            show();
        }
    }

    public void showLoading() {
        showMessage("");
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
