/*
 * Builds a non-cancelable dialog in code: a vertical layout with a progress spinner above a text
 * line, whose text setMessage replaces.
 */
package com.bralefen.party.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner over the screen while something loads, with a line that tells what.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        content.addView(messageView);
        setContentView(content);
        // Back presses and outside taps do not dismiss it, so whoever shows it must dismiss it
        // when the load ends.
        setCancelable(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
