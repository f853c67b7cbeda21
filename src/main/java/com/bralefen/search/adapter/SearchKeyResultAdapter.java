/*
 * Adapter for a list of suggestion words, each drawn as a plain text row. setWords replaces the
 * whole list with the given entries and refreshes the view. The item id is simply the row
 * position.
 */
package com.bralefen.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggested words for what the user is typing, one row each.
 */
public class SearchKeyResultAdapter extends BaseAdapter {
    public interface OnItemClickLitener {
        /**
         * word is the tapped suggestion, position its row, keyword what was typed.
         */
        void onItemClick(String word, int position, String keyword);
    }

    private final List<String> words = new ArrayList<>();

    public void setWords(List<String> list) {
        words.clear();
        // A null list leaves the adapter empty instead of throwing.
        if (list != null) {
            words.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public String getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView; anything else gets a new row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // Converts 12 dp to pixels; for example, at density 2.0 the padding is 24 px on each side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(words.get(position));
        return row;
    }
}
