package com.bralefen.push.bean;

/**
 * The mic queue changed (type 294).
 */
public class PushRefreshMaixuBean extends BasePushMessage {
}
