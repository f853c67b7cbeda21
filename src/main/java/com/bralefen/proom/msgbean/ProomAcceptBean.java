package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A party-room link was accepted (type 239).
 */
public class ProomAcceptBean extends BasePushMessage {
}
