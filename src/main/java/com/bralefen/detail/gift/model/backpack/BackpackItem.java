package com.bralefen.detail.gift.model.backpack;

/**
 * One item in the user's backpack; use_schema is the page that using it opens.
 */
public class BackpackItem {
    public long item_id;
    public int use_type;
    public String use_schema;
    /** The item's icon (an image address). */
    public String icon;
}
