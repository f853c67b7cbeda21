package com.bralefen.push.bean;

/**
 * A privilege was granted (type 60).
 */
public class PushPrivilegeBean extends BasePushMessage {
}
