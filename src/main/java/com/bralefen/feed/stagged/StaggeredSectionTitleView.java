/*
 * Builds a title row in code. An inner horizontal row holds the title, which takes all spare
 * width, and the "more" label at its end. setTitle sets the text and shows or removes the "more"
 * label. getContentView exposes the inner row rather than this outer layout.
 */
package com.bralefen.feed.stagged;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title row across the columns of the feed, with "more" at its end when the section goes on.
 */
public class StaggeredSectionTitleView extends LinearLayout {
    private final LinearLayout contentView;
    private final TextView titleView;
    private final TextView moreView;

    public StaggeredSectionTitleView(Context context) {
        super(context);
        contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        moreView = new TextView(context);
        moreView.setText(com.kailin.yohoo.R.string.search_more);
        // Width 0 with weight 1 makes the title fill what moreView leaves, which pins "more" to
        // the right edge.
        contentView.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView.addView(moreView);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void setTitle(String title, boolean hasMore) {
        titleView.setText(title);
        // GONE, not INVISIBLE, so with no "more" the title gets the whole row.
        moreView.setVisibility(hasMore ? VISIBLE : GONE);
    }
}
