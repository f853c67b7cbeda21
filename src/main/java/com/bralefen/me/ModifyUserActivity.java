package com.bralefen.me;

import com.bralefen.base.BaseActivity;

/**
 * The page where users edit their profile.
 */
public class ModifyUserActivity extends BaseActivity {
}
