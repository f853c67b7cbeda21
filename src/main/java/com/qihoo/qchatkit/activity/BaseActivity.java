package com.qihoo.qchatkit.activity;

import android.app.Activity;

/**
 * The IM kit's screens: onDestroy tells late callbacks that the screen is gone.
 */
public class BaseActivity extends Activity {
    protected boolean onDestroy = false;

    @Override
    protected void onDestroy() {
        onDestroy = true;
        super.onDestroy();
    }
}
