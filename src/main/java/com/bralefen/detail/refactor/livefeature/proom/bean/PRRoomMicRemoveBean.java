package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * You were taken off a party-room mic (type 175).
 */
public class PRRoomMicRemoveBean extends BasePushMessage {
}
