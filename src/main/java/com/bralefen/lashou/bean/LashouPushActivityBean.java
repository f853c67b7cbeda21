package com.bralefen.lashou.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A lashou activity push (types 269, 270).
 */
public class LashouPushActivityBean extends BasePushMessage {
}
