package com.bralefen.snackbar;

import android.os.Bundle;
import android.widget.FrameLayout;

/** A screen on the push-bar base, as the app's screens of that kind are. */
public class PushBarHostActivity extends SnackBarBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
