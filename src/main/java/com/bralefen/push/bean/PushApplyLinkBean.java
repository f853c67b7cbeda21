package com.bralefen.push.bean;

/**
 * Someone applies to link (type 374).
 */
public class PushApplyLinkBean extends BasePushMessage {
}
