package com.bralefen.newimchat.main;

import com.bralefen.base.BaseActivity;

/**
 * The private chat with the user given under "mAuchorBean".
 */
public class ImChatActivity extends BaseActivity {}
