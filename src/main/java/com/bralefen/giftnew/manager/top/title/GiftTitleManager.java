package com.bralefen.giftnew.manager.top.title;

import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The gift panel's top title: passes a gift's new pictorial entry to the panel.
 */
public class GiftTitleManager {
    private static final GiftTitleManager INSTANCE = new GiftTitleManager();

    public static GiftTitleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The pictorial entry of giftId changed: the panel (subject) hears UPDATE_GIFT_PICTORIAL with
     * the entry, marked with its gift.
     */
    public void updatePictorial(String giftId, GiftPictorialBean pictorial, GiftEventSubject subject) {
        if (pictorial == null || subject == null) {
            return;
        }
        pictorial.giftId = giftId;
        subject.notifyEvent(GiftEvent.createWithData(GiftEvent.TYPE.UPDATE_GIFT_PICTORIAL, "updatePictorial", pictorial));
    }
}
