package com.bralefen.giftnew.manager.center.gift;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the gift panel: its gifts in a grid of four columns. Tapping a gift picks it (one
 * gift per send: its price becomes the send's cost) and tells the pager's listeners; the picked
 * gift is shared by all pages through the item-view listener.
 */
public class GiftPagerItemView extends LinearLayout {
    /** Gifts on one page when the page doesn't show its whole list. */
    public static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    private final GridLayout grid;
    private final TextView wishEntry;
    private final List<GiftBaseItemView> itemViews = new ArrayList<>();
    private List<GiftModel> gifts = new ArrayList<>();
    private AuchorBean anchor;
    private int scene;
    private int categoryType;
    private boolean flatMode;
    private boolean wishMode;
    private boolean showAll;
    private GiftPanelView.GiftSelectListener selectListener;
    private GiftViewPager.OnGiftItemViewListener itemViewListener;

    public GiftPagerItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        wishEntry = new TextView(context);
        wishEntry.setText("心愿单");
        wishEntry.setVisibility(GONE);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        addView(wishEntry);
        addView(grid);
    }

    /** The receiver the page's gifts go to. */
    public void setAnchor(AuchorBean anchor) {
        this.anchor = anchor;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setFlatMode(boolean flatMode) {
        this.flatMode = flatMode;
    }

    public void setWishMode(boolean wishMode) {
        this.wishMode = wishMode;
    }

    public void setWishEntryVisible(boolean visible) {
        wishEntry.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the page shows its whole list or at most PAGE_SIZE gifts. */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setGiftData(List<GiftModel> gifts) {
        this.gifts = gifts == null ? new ArrayList<>() : gifts;
        refresh();
    }

    public void setGiftSelectListener(GiftPanelView.GiftSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnGiftItemViewListener(GiftViewPager.OnGiftItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
        updateSelection(false);
    }

    /** Builds the gift views from the data again. */
    public void refresh() {
        grid.removeAllViews();
        itemViews.clear();
        int count = showAll ? gifts.size() : Math.min(PAGE_SIZE, gifts.size());
        for (int i = 0; i < count; i++) {
            GiftBaseItemView itemView = new GiftBaseItemView(getContext());
            itemView.bind(gifts.get(i));
            itemView.setOnClickListener(v -> pick((GiftBaseItemView) v));
            itemViews.add(itemView);
            grid.addView(itemView);
        }
        updateSelection(false);
    }

    private void pick(GiftBaseItemView itemView) {
        GiftModel gift = itemView.getGift();
        if (gift != null) {
            gift.tempPay = gift.getRealAmount();
        }
        if (itemViewListener != null) {
            itemViewListener.setItem(itemView);
        }
        updateSelection(false);
        if (selectListener != null) {
            selectListener.onSelectChanged();
        }
    }

    private GiftBaseItemView picked() {
        return itemViewListener == null ? null : itemViewListener.getItem();
    }

    /** Draws the picked gift highlighted; with refresh the views are built again first. */
    public void updateSelection(boolean refresh) {
        if (refresh) {
            refresh();
            return;
        }
        GiftBaseItemView picked = picked();
        for (GiftBaseItemView itemView : itemViews) {
            itemView.setSelected(picked != null && picked.getGift() == itemView.getGift());
        }
    }

    /** Draws the page again from its data, keeping the pick. */
    public void refreshView() {
        for (GiftBaseItemView itemView : itemViews) {
            itemView.bind(itemView.getGift());
        }
        updateSelection(false);
    }

    /** Text on the picked gift of this page (its count or combo). */
    public void setText(String text) {
        GiftBaseItemView picked = picked();
        for (GiftBaseItemView itemView : itemViews) {
            if (picked != null && picked.getGift() == itemView.getGift()) {
                itemView.setText(text);
            }
        }
    }

    /** Drops the pick if it is on this page. */
    public void reset() {
        GiftBaseItemView picked = picked();
        for (GiftBaseItemView itemView : itemViews) {
            itemView.setText(null);
            if (picked != null && picked.getGift() == itemView.getGift()) {
                itemViewListener.setItem(null);
            }
        }
        updateSelection(false);
    }
}
