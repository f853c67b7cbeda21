package com.bralefen.main.activedialog;

import com.bralefen.base.BaseActivity;

/**
 * The screen of the app's activity dialogs; its TAG names web page warnings reported for them.
 */
public class ActiveDialogActivity extends BaseActivity {
    public static final String TAG = "ActiveDialogActivity";
}
