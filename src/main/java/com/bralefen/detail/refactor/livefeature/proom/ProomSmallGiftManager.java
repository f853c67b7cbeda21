package com.bralefen.detail.refactor.livefeature.proom;

import android.content.Context;
import android.graphics.Rect;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;

import java.util.ArrayList;

/**
 * Shows the small gifts of a party room over the seats of their receivers. A gift whose receiver is
 * not on mic is not shown here; when the layout changes the shown gifts follow their seats, and a
 * receiver who leaves loses his gift.
 */
public class ProomSmallGiftManager {
    private static final ProomSmallGiftManager INSTANCE = new ProomSmallGiftManager();

    private IProomSmallGiftCenter center;

    public static ProomSmallGiftManager getInstance() {
        return INSTANCE;
    }

    public void setCenter(IProomSmallGiftCenter center) {
        this.center = center;
    }

    public void showGift(Context context, ChatGift chat) {
        if (center == null || chat == null || chat.mGiftBean == null) {
            return;
        }
        IProomSmallGiftContainer container = center.getSmallGiftContainer();
        String uid = chat.receiverUid;
        if (container == null || !center.isUserOnMic(uid)) {
            return;
        }
        Rect target = coverRect(uid);
        if (target != null) {
            container.showGift(uid, chat.mGiftBean.image, target);
        }
    }

    /** The layout changed: every shown gift moves to its receiver's seat, or goes if he has none. */
    public void onLayoutChanged() {
        if (center == null || center.getSmallGiftContainer() == null) {
            return;
        }
        IProomSmallGiftContainer container = center.getSmallGiftContainer();
        for (String uid : new ArrayList<>(container.getGiftUids())) {
            Rect target = center.isUserOnMic(uid) ? coverRect(uid) : null;
            if (target == null) {
                container.removeGift(uid);
            } else {
                container.moveGift(uid, target);
            }
        }
    }

    public void refresh() {
        onLayoutChanged();
    }

    public void removeUser(String uid) {
        if (center != null && center.getSmallGiftContainer() != null) {
            center.getSmallGiftContainer().removeGift(uid);
        }
    }

    public void release() {
        if (center != null && center.getSmallGiftContainer() != null) {
            center.getSmallGiftContainer().clear();
        }
        center = null;
    }

    private Rect coverRect(String uid) {
        IProomVideoCover cover = center.getVideoCover(uid);
        return cover == null ? null : cover.getCoverRect();
    }
}
