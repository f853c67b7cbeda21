package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

/**
 * An invite to a multi-person PK (type 255).
 */
public class PushMultiPkInviteBean extends BasePushMessage {
}
