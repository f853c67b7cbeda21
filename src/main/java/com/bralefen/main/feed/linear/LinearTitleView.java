/*
 * A bold, 16sp text row showing a TitleFeed's title, with padding only on the left and top.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.utils.DisplayUtils;

/**
 * A title row between parts of a feed list.
 */
public class LinearTitleView extends TextView {

    public LinearTitleView(Context context) {
        super(context);
        setTextSize(16);
        setTypeface(Typeface.DEFAULT_BOLD);
        setPadding(DisplayUtils.dip2px(12), DisplayUtils.dip2px(10), 0, 0);
    }

    public void setTitleFeed(TitleFeed feed) {
        setText(feed.title);
    }
}
