package com.bralefen.push.bean;

/**
 * A private message (types 39, 44) of a kind (sxType) given by its text.
 */
public class PushMessageBean extends BasePushMessage {
    public int sxType;
}
