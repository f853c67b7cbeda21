package com.bralefen.push.bean;

/**
 * A knight-group event (type 250).
 */
public class PushKnightGroupBusBean extends BasePushMessage {
}
