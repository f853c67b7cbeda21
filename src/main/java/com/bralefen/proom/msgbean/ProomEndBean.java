package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A party room ended (type 243).
 */
public class ProomEndBean extends BasePushMessage {
}
