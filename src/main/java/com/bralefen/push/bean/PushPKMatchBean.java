package com.bralefen.push.bean;

/**
 * A PK match was found (type 132).
 */
public class PushPKMatchBean extends BasePushMessage {
}
