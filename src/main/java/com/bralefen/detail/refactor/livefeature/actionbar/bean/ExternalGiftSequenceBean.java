package com.bralefen.detail.refactor.livefeature.actionbar.bean;

import java.util.List;

/**
 * The "outlayGift" sync key: a gift sequence run from outside the room; valid while it lists gifts.
 */
public class ExternalGiftSequenceBean {
    public List<String> gifts;

    public boolean isValid() {
        return gifts != null && !gifts.isEmpty();
    }
}
