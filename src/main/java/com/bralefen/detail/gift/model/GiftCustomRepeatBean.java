package com.bralefen.detail.gift.model;

import com.lidroid.xutils.BaseBean;

/**
 * One custom repeat count offered for sending a gift several times at once.
 */
public class GiftCustomRepeatBean extends BaseBean {
    public int num;
    public String desc;
}
