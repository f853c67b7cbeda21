package com.bralefen.me;

import android.os.Bundle;

import com.bralefen.base.BaseActivity;
import com.kailin.yohoo.R;

/**
 * The app's settings page; its entries are not part of the first commit.
 */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_settings_title);
    }
}
