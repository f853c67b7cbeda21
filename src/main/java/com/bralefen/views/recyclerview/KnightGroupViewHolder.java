/*
 * The holder UserListAdapter creates for its knight-group entry; it adds nothing to
 * RecyclerView.ViewHolder.
 */
package com.bralefen.views.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class KnightGroupViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "KnightGroupViewHolder";

    public KnightGroupViewHolder(View itemView) {
        super(itemView);
    }
}
