package com.bralefen.main.feed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of every row of a RecyclerListViewWrapper list.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    /** When the row last came on screen (ms). */
    private long showTime = System.currentTimeMillis();

    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    private long attachTime;

    /** Notes when the row came on screen (its display report's start and id). */
    public void recordAttachTime() {
        attachTime = System.currentTimeMillis();
    }

    public long getAttachTime() {
        return attachTime;
    }

    public long getShowTime() {
        return showTime;
    }

    /** The row comes on screen now. */
    public void resetShowTime() {
        showTime = System.currentTimeMillis();
    }
}
