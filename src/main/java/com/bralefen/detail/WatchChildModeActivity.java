package com.bralefen.detail;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * Where a live room opens while child (youth) mode is on: live rooms are not shown in child mode,
 * so the screen says so and closes on the button.
 */
public class WatchChildModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("\u9752\u5c11\u5e74\u6a21\u5f0f\u4e0b\u4e0d\u80fd\u89c2\u770b\u76f4\u64ad");
        box.addView(text);
        Button close = new Button(this);
        close.setText("\u77e5\u9053\u4e86");
        close.setOnClickListener(v -> finish());
        box.addView(close);
        setContentView(box);
    }
}
