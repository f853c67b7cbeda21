/*
 * Builds its screen in code: a vertical layout with the invite text above a close button, and no
 * inflated layout. The close button only finishes the activity; nothing is recorded here about the
 * screen having been shown.
 */
package com.bralefen.main.oneshare;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.kailin.yohoo.R;

/**
 * Shown once to a new user: invites them to share the app.
 */
public class OneShareDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.one_share_text);
        Button close = new Button(this);
        close.setText(R.string.one_share_close);
        close.setOnClickListener(v -> finish());
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }
}
