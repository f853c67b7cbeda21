package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * Opened from a room for a user without a knight group of their own: the knight groups of the
 * anchor "uid" the user can join.
 */
public class KnightGroupListDialogActivity extends BaseActivity {
    static final String EXTRA_UID = "uid";

    public static void start(Activity activity, String uid) {
        Intent intent = new Intent(activity, KnightGroupListDialogActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("骑士团 · " + getIntent().getStringExtra(EXTRA_UID));
        setContentView(text);
    }
}
