package com.bralefen.detail.gift.model.list;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's gift list as loaded for the gift panel: its tabs (categories) with their gifts.
 */
public class GiftListBean extends BaseBean {
    public List<Category> categories = new ArrayList<>();
}
