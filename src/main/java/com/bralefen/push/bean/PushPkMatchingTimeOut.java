package com.bralefen.push.bean;

/**
 * PK matching timed out (type 271).
 */
public class PushPkMatchingTimeOut extends BasePushMessage {
}
