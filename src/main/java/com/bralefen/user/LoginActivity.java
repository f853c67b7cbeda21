package com.bralefen.user;

import com.bralefen.base.BaseActivity;

/**
 * The login page that screens needing a signed-in user send guests to.
 */
public class LoginActivity extends BaseActivity {
}
