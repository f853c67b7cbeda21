package com.bralefen.push.bean;

/**
 * A treasure box arrived (type 276).
 */
public class PushTreasureBoxBean extends BasePushMessage {
}
