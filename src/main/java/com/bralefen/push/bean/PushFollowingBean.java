package com.bralefen.push.bean;

/**
 * Someone you follow did something (type 27).
 */
public class PushFollowingBean extends BasePushMessage {
}
