package com.bralefen.push.bean;

/**
 * A notification for you: a like, a mention (types 22, 23, 233).
 */
public class PushNotificationBean extends BasePushMessage {
}
