package com.bralefen.imchat.ui;

import com.bralefen.base.BaseActivity;

/**
 * The official messages.
 */
public class OfficalMsgActivity extends BaseActivity {}
