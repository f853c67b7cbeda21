package com.bralefen.bean.chat;

/**
 * A fans-group member reached a new level (type 159): a chat line flown across the screen.
 */
public class ChatFansGroupMemberLevel extends BaseChatText {
}
