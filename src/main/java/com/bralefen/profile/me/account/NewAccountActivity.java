package com.bralefen.profile.me.account;

import com.bralefen.base.BaseActivity;

/**
 * The account page.
 */
public class NewAccountActivity extends BaseActivity {}
