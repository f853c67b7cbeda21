package com.bralefen.push.bean;

/**
 * You were made or unmade a room manager (type 52).
 */
public class PushAreaControllerBean extends BasePushMessage {
}
