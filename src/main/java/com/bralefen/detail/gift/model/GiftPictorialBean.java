package com.bralefen.detail.gift.model;

import com.lidroid.xutils.BaseBean;

/**
 * A gift's entry in the gift pictorial (the album of lit gifts), as the room's push brings it;
 * giftId is the gift it belongs to.
 */
public class GiftPictorialBean extends BaseBean {
    public String giftId;
}
