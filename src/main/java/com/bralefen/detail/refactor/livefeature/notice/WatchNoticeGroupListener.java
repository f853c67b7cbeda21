package com.bralefen.detail.refactor.livefeature.notice;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;

/**
 * What the room's notice bar asks of the room: open a user's card, replay a gift it announced,
 * and the text in the speak box.
 */
public interface WatchNoticeGroupListener {
    void showProfile(String uid, String title, String viewUrl, String from, AuchorBean auchorBean);

    void onGift(ChatGift gift);

    String getInputText();
}
