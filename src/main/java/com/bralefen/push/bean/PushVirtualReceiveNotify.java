package com.bralefen.push.bean;

/**
 * A virtual gift was received (type 247).
 */
public class PushVirtualReceiveNotify extends BasePushMessage {
}
