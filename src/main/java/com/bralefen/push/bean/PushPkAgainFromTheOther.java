package com.bralefen.push.bean;

/**
 * The other side asks for a rematch (types 272, 273).
 */
public class PushPkAgainFromTheOther extends BasePushMessage {
}
