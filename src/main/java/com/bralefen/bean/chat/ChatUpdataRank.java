package com.bralefen.bean.chat;

/**
 * The room's audience ranking changed (type 282); the list is shown again.
 */
public class ChatUpdataRank extends BaseChat {
}
