/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram.core.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one cell's view; data is the cell bound to it.
 */
public class BinderViewHolder extends RecyclerView.ViewHolder {
    public Object data;

    public BinderViewHolder(View itemView) {
        super(itemView);
    }
}
