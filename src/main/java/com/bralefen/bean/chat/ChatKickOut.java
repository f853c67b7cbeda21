package com.bralefen.bean.chat;

/**
 * The current user was put out of the room (type 37); the text says why.
 */
public class ChatKickOut extends BaseChat {
}
