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

    public SayHelloDialogManager(Activity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.say_hello_ask)
                .setPositiveButton(R.string.say_hello_ok, (d, w) -> {
                    Intent intent = new Intent(activity, ImChatActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("showType", 0);
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.proom_leave_cancel, null)
                .show();
    }
}
