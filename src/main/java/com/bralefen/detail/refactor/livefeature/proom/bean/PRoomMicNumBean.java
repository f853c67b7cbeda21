package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * The number of party-room mics changed (type 173).
 */
public class PRoomMicNumBean extends BasePushMessage {
}
