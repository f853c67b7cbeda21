package com.bralefen.bean.chat;

/**
 * A popularity (renqi) red packet came up in the room (type 275); its data stays in the extends.
 */
public class ChatRenqiRedPacket extends BaseChat {
}
