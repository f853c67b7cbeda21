package com.bralefen.detail.refactor.livefeature;

import com.bralefen.bean.chat.ChatGift;

/**
 * The room module of an ordinary live room (a party room has LivePRoomNew): LiveBase's overlay
 * with nothing added. Its gifts take LiveBase's own path (income, gift queue, buff), so the gift
 * hook has nothing more to do.
 */
public class LiveNormal extends LiveBase {
    @Override
    protected void onGift(ChatGift giftChat) {
    }
}
