package com.bralefen.push.bean;

/**
 * A live-room notice (type 32).
 */
public class PushSimuBean extends BasePushMessage {
}
