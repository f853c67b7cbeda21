package com.bralefen.main.message.chatlist;

import com.bralefen.base.BaseActivity;

/**
 * The list of private chats.
 */
public class ChatSessionListActivity extends BaseActivity {}
