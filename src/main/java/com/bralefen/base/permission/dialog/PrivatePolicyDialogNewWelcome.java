/*
 * A first-start privacy dialog: the constructor stores its texts, onCreate puts them into the
 * layout, and each button closes the dialog and then tells the DismissListener which one was
 * pressed. Back presses and touches outside are turned off, so the two buttons are the way it
 * closes.
 */
package com.bralefen.base.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.privacy.PrivacyConfig;
import com.kailin.yohoo.R;

/**
 * The privacy welcome dialog of the first start: agree goes on, disagree tells the listener so.
 * It can't be dismissed without an answer.
 */
public class PrivatePolicyDialogNewWelcome extends Dialog {

    public interface DismissListener {
        void onClickOk();

        void onClickCancel();

        void onTrigger(Object o);
    }

    private final String title;
    private final String content;
    private final String extra;
    private DismissListener dismissListener;

    /**
     * The texts are only stored here; they reach the views in onCreate, which runs when the dialog
     * is first shown.
     */
    public PrivatePolicyDialogNewWelcome(Context context, String title, String content, String extra) {
        super(context);
        this.title = title;
        this.content = content;
        this.extra = extra;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private_policy_welcome);
        ((TextView) findViewById(R.id.policy_title)).setText(title);
        ((TextView) findViewById(R.id.policy_content)).setText(content);
        TextView extraView = findViewById(R.id.policy_extra);
        extraView.setText(extra);
        // A null or empty extra hides its view with GONE, so it takes no space instead of leaving
        // a blank line.
        extraView.setVisibility(TextUtils.isEmpty(extra) ? View.GONE : View.VISIBLE);
        TextView agree = findViewById(R.id.policy_agree);
        agree.setText(PrivacyConfig.config.getPrivacyDialogConfirmText());
        agree.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener acts on a closed
            // dialog and may open the next screen; with no listener set, the button only closes
            // it.
            dismiss();
            if (dismissListener != null) {
                dismissListener.onClickOk();
            }
        });
        findViewById(R.id.policy_disagree).setOnClickListener(v -> {
            dismiss();
            if (dismissListener != null) {
                dismissListener.onClickCancel();
            }
        });
    }
}
