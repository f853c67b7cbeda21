package com.bralefen.push.bean;

/**
 * A first-charge offer changed (types 263, 363).
 */
public class PushFirstChargeBean extends BasePushMessage {
}
