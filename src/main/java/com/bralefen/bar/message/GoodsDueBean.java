package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Goods of yours have expired (type 248).
 */
public class GoodsDueBean extends BasePushMessage {
}
