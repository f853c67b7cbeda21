package com.bralefen.push.bean;

/**
 * A pictorial update (type 264).
 */
public class PushPictorialBean extends BasePushMessage {
}
