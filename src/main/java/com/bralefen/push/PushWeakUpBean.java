package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A wake-up push (types 83, 85) that only notifies.
 */
public class PushWeakUpBean extends BasePushMessage {
}
