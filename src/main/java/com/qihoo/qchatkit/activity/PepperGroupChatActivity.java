package com.qihoo.qchatkit.activity;

import com.bralefen.base.BaseActivity;

/**
 * The group chat given under "chat_id".
 */
public class PepperGroupChatActivity extends BaseActivity {}
