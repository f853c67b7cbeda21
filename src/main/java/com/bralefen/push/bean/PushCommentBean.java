package com.bralefen.push.bean;

/**
 * A comment on your feed (type 24).
 */
public class PushCommentBean extends BasePushMessage {
}
