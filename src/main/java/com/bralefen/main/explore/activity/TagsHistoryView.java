/*
 * Fills the flow layout with one text tag per search word and sends taps and long presses to the
 * listener with that word; rows and the line limit come from TagFlowLayout.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * The recent search words as tags: a tap searches the word again, a long press asks to delete it.
 */
public class TagsHistoryView extends TagFlowLayout {
    public interface Listener {
        void onTagClick(String keyword);

        void onTagDelete(String keyword);
    }

    private Listener listener;

    public TagsHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<String> words) {
        // Old tags are removed first, so each call replaces the whole set; a null list leaves the
        // view empty.
        removeAllViews();
        if (words == null) {
            return;
        }
        for (final String word : words) {
            TextView tag = new TextView(getContext());
            tag.setText(word);
            tag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(word);
                }
            });
            tag.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onTagDelete(word);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
            addView(tag);
        }
    }
}
