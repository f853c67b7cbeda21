package com.bralefen.views.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.LivingLog;

/**
 * A LinearLayoutManager for lists whose data is changed in place: a layout pass that meets a list
 * changed under it (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException) is logged
 * and skipped instead of crashing; the next notify lays it out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LivingLog.c("WrapContentLinearLayoutManager", "onLayoutChildren: " + e);
        }
    }
}
