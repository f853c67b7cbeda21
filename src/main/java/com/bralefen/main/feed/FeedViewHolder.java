package com.bralefen.main.feed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of every row of a RecyclerListViewWrapper list.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
