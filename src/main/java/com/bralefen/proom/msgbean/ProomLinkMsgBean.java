package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A party-room link message (types 236 to 242).
 */
public class ProomLinkMsgBean extends BasePushMessage {
}
