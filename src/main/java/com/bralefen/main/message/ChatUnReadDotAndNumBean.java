package com.bralefen.main.message;

/**
 * Posted when the unread messages change: of which type (0: chats) and how many.
 */
public class ChatUnReadDotAndNumBean {
    public int type;
    public int numbers;
}
