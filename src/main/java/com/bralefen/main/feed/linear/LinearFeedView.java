/*
 * Shows a post's author and title in a vertical row. It keeps the last feed and position given to
 * setFeed so a tap can report them to the listener set by setListener. getFeed returns that same
 * feed.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.feeds.FocusFeedUpdateInterface;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.utils.DisplayUtils;

/**
 * A post row of a feed list: its author and its text; a tap goes to the list's listener. The
 * vote and voice rows add their own part below.
 */
public class LinearFeedView extends LinearLayout implements FocusFeedUpdateInterface {
    protected final TextView authorView;
    protected final TextView textView;
    private BaseFocusFeed feed;
    /**
     * Stays -1 until setFeed is first called.
     */
    private int position = -1;
    private LinearFeedListener listener;

    public LinearFeedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DisplayUtils.dip2px(12);
        setPadding(padding, padding / 2, padding, padding / 2);
        authorView = new TextView(context);
        textView = new TextView(context);
        addView(authorView);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setFeed, or with no listener, does nothing.
                if (listener != null && feed != null) {
                    listener.onFeedClick(feed, v, position);
                }
            }
        });
    }

    public void setListener(LinearFeedListener listener) {
        this.listener = listener;
    }

    public void setFeed(BaseFocusFeed feed, int position, LinearShowConfig showConfig) {
        this.feed = feed;
        this.position = position;
        // A null showConfig counts as showing the author.
        boolean showAuthor = showConfig == null || showConfig.showAuthor;
        // A feed with no author hides the name even when showConfig asks for it.
        authorView.setVisibility(showAuthor && feed.author != null ? VISIBLE : GONE);
        // Texts are cleared rather than left as they were, so a reused row shows nothing from its
        // previous post.
        authorView.setText(feed.author != null ? feed.author.getVerifiedName() : "");
        textView.setText(feed.title != null ? feed.title : "");
    }

    @Override
    public BaseFocusFeed getFeed() {
        return feed;
    }
}
