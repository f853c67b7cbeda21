package com.bralefen.push.bean;

/**
 * A chat link event (type 103).
 */
public class PushChatLinkWraper extends BasePushMessage {
}
