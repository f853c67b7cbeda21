package com.bralefen.push.bean;

/**
 * A co-host link (lianmai) event (types 53 to 102).
 */
public class PushLianmaiBean extends BasePushMessage {
}
