/*
 * Fills the flow layout with one text tag per item of a TagsBannerFeed, shown by its name, and
 * reports a tap with the item's index in feed.tags. onLayout keeps the parent's placement, then
 * passes on the row count.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.TagsBannerFeed;

/**
 * The hot search words as tags. After each layout the listener learns how many rows all the words
 * need (onTagCountMeasured), so the page can offer "show more".
 */
public class TagsSearchView extends TagFlowLayout {
    public interface Listener {
        void onTagCountMeasured(int realCount);

        void onTagClick(int index, TagBannerItem keyword);
    }

    private Listener listener;

    public TagsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(TagsBannerFeed feed) {
        // Each call replaces the old tags; a null feed or tag list leaves the view empty.
        removeAllViews();
        if (feed == null || feed.tags == null) {
            return;
        }
        for (int i = 0; i < feed.tags.size(); i++) {
            final int index = i;
            final TagBannerItem item = feed.tags.get(i);
            TextView tag = new TextView(getContext());
            tag.setText(item.name);
            tag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(index, item);
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (listener != null) {
            // The count comes from the last measure and includes rows past maxLines, e.g. 5 when
            // setMaxLines(3) lets three show; it is sent on every layout pass, changed or not.
            listener.onTagCountMeasured(getLineCount());
        }
    }
}
