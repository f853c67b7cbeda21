package com.bralefen.push.bean;

/**
 * A date-play invite (type 152), shown by its text.
 */
public class PushDatePlayBean extends BasePushMessage {
}
