package com.bralefen.push.bean;

/**
 * A sticker change in a room (type 126).
 */
public class PushStickerBean extends BasePushMessage {
}
