/*
 * A horizontal title row whose title takes the free width and whose link text sits at the right. A
 * tap on the link, and only on the link, calls the listener set by setListener.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.utils.DisplayUtils;

/**
 * A title row with a link on its right ("more"), which goes to the listener.
 */
public class LinearTitleLivingView extends LinearLayout {

    public interface Listener {
        void onMoreClick();
    }

    private final TextView titleView;
    private final TextView moreView;
    private Listener listener;

    public LinearTitleLivingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // There is no bottom padding, so the row sits directly on what follows it.
        setPadding(DisplayUtils.dip2px(12), DisplayUtils.dip2px(10), DisplayUtils.dip2px(12), 0);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Zero width with weight 1 pushes moreView to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreView = new TextView(context);
        addView(moreView);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitleFeed(TitleFeed feed) {
        titleView.setText(feed.title);
        // A null more leaves the link with empty text, but the link can still be tapped.
        moreView.setText(feed.more);
    }
}
