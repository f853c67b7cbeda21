package com.bralefen.detail.refactor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of tiles in the room's "more" menu: each item shows its icon above its name, a count
 * after the name when it has one, and a dot when it asks for attention. Disabled items are dimmed
 * and take no taps. refresh() redraws the tiles from the (changed) item models.
 */
public class WatchTopMoreMenuView extends GridLayout {
    private static final int COLUMNS = 5;

    public interface OnItemClickListener {
        void onItemClick(View view, WatchTopMoreItemModel item);
    }

    /** One tile: type is the menu's code for it. */
    public static class WatchTopMoreItemModel {
        public int type;
        public int iconRes;
        public String name;
        public boolean isDisable;
        /** Shows the attention dot. */
        public boolean tip;
        /** Shown after the name when above 0. */
        public int counts;

        public WatchTopMoreItemModel(int type, int iconRes, String name, boolean isDisable) {
            this.type = type;
            this.iconRes = iconRes;
            this.name = name;
            this.isDisable = isDisable;
        }
    }

    private List<WatchTopMoreItemModel> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public WatchTopMoreMenuView(Context context) {
        this(context, null);
    }

    public WatchTopMoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** The list is kept by reference: items the owner adds or removes show at the next refresh. */
    public void setItems(List<WatchTopMoreItemModel> list) {
        items = list != null ? list : new ArrayList<WatchTopMoreItemModel>();
        refresh();
    }

    public void refresh() {
        removeAllViews();
        int cellWidth = DisplayUtils.getScreenWidth() / COLUMNS;
        for (final WatchTopMoreItemModel item : items) {
            TextView tile = new TextView(getContext());
            tile.setGravity(Gravity.CENTER);
            tile.setTextSize(12);
            tile.setTextColor(Color.WHITE);
            tile.setPadding(0, DisplayUtils.dpToPx(8), 0, DisplayUtils.dpToPx(8));
            tile.setText(item.counts > 0 ? item.name + "(" + item.counts + ")" : item.name);
            tile.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, item.tip ? com.kailin.yohoo.R.drawable.wtm_dot : 0, 0);
            tile.setEnabled(!item.isDisable);
            tile.setAlpha(item.isDisable ? 0.4F : 1F);
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item);
                    }
                }
            });
            LayoutParams params = new LayoutParams();
            params.width = cellWidth;
            addView(tile, params);
        }
    }

    public void release() {
        itemClickListener = null;
        items = new ArrayList<>();
        removeAllViews();
    }
}
