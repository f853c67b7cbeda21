package com.bralefen.detail.gift;

import android.view.View;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

/**
 * The room side of the gift panel: sending, flying the gift icon, showing a receiver's profile,
 * following, and the panel being shown or dismissed.
 */
public interface OnGiftCallBack {
    void onStart();

    boolean isClearScreen();

    void onGiftSent(ChatGift chat, GiftModel giftData);

    void onGiftIconFly(GiftModel giftData, View icon);

    void showProfile(ShowProfileBean showBean);

    void showNewTips(boolean visible);

    void follow(String uid, String rid);

    void show();

    void dismiss();

    void onBattleGiftClick(GiftModel gift);
}
