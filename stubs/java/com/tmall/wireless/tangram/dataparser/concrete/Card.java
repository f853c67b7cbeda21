/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram.dataparser.concrete;

import com.tmall.wireless.tangram.structure.BaseCell;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of cells. A card whose "loadType" is -1 loads more cells page by page (CardLoadSupport)
 * while "hasMore" holds.
 */
public class Card {
    public boolean loadMore;
    public boolean hasMore;
    public boolean loading;
    public boolean loaded;
    public int page;
    final List<BaseCell> cells = new ArrayList<>();
    PojoGroupBasicAdapter adapter;

    public void addCells(List<BaseCell> more) {
        if (more == null) {
            return;
        }
        for (BaseCell cell : more) {
            cell.parent = this;
            cells.add(cell);
        }
    }

    /** Shows the card's cells as they are now. */
    public void notifyDataChange() {
        if (adapter != null) {
            adapter.refresh();
        }
    }
}
