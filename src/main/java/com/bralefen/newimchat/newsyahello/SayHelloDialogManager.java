package com.bralefen.newimchat.newsyahello;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.bralefen.newimchat.main.ImChatActivity;
import com.kailin.yohoo.R;

/**
 * Offers to greet a user; accepting opens the private chat with that user ("uid").
 */
public class SayHelloDialogManager {
    private final Activity activity;
    private final String uid;
    private AlertDialog dialog;
    private android.content.DialogInterface.OnDismissListener dismissListener;

    public SayHelloDialogManager(Activity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    /**
     * Shows the greeting dialog at once. The greeting here is text only, so voiceEnabled (voice
     * greetings allowed) and voiceTip (why not) change nothing yet.
     */
    public SayHelloDialogManager(Activity activity, String uid, Boolean voiceEnabled, String voiceTip) {
        this(activity, uid);
        show();
    }

    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.say_hello_ask)
                .setPositiveButton(R.string.say_hello_ok, (d, w) -> {
                    Intent intent = new Intent(activity, ImChatActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("showType", 0);
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.proom_leave_cancel, null)
                .setOnDismissListener(d -> {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(d);
                    }
                })
                .show();
    }
}
