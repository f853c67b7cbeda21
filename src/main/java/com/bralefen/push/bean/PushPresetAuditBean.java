package com.bralefen.push.bean;

/**
 * A preset was audited (type 310).
 */
public class PushPresetAuditBean extends BasePushMessage {
}
