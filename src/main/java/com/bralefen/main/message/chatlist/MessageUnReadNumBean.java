package com.bralefen.main.message.chatlist;

/**
 * The unread state of the user's messages, as the room's data reports it.
 */
public class MessageUnReadNumBean {
    /** Every chat has been read. */
    public boolean isChatAllRead;
}
