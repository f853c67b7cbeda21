package com.bralefen.detail.gift.model.list;

import com.bralefen.detail.gift.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the gift list. giftModels holds all its gifts (one page in flat mode); giftPortModels
 * splits them into the pages it covers in the pager, startIndex..endIndex; position is its index
 * in the category list.
 */
public class Category {
    public String name;
    public String categoryName;
    public int category_type;
    public int position;
    public int startIndex;
    public int endIndex;
    public List<GiftModel> giftModels = new ArrayList<>();
    public List<List<GiftModel>> giftPortModels = new ArrayList<>();
}
