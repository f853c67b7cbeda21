package com.bralefen.push.bean;

/**
 * Someone followed you (type 1).
 */
public class PushFollowerBean extends BasePushMessage {
}
