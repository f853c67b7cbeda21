/*
 * Builds a vertical cell of a 100dp cover, a one-line title and a one-line author name. setFeed
 * fills these and keeps the feed, so a tap can pass that feed to the listener set by setListener.
 */
package com.bralefen.main.feed.stagged.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

/**
 * One feed item as a grid cell: its cover and title, with the author's name under them when
 * showAuthor. A tap goes to the listener's onFeedClick.
 */
public class FeedGridView extends LinearLayout {
    public interface Listener {
        void onFeedClick(View sender, BaseFocusFeed feed);

        /**
         * Nothing in this cell calls onFeedAction; only taps on the cell reach onFeedClick.
         */
        void onFeedAction(View sender, BaseFocusFeed feed);
    }

    private final ImageView cover;
    private final TextView title;
    private final TextView author;
    private BaseFocusFeed feed;
    private Listener listener;

    public FeedGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover height is fixed at 100dp whatever the picture's size, and CENTER_CROP trims
        // the picture to fit.
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(100)));
        title = new TextView(context);
        title.setSingleLine(true);
        addView(title);
        author = new TextView(context);
        author.setSingleLine(true);
        addView(author);
        // A tap before setFeed, or with no listener, does nothing.
        setOnClickListener(v -> {
            if (listener != null && feed != null) {
                listener.onFeedClick(v, feed);
            }
        });
    }

    public void setFeed(BaseFocusFeed feed, boolean showAuthor) {
        this.feed = feed;
        title.setText(feed.title);
        author.setText(feed.author != null ? feed.author.getVerifiedName() : "");
        // Visibility depends only on showAuthor. A feed without an author shows an empty name line
        // when showAuthor is true.
        author.setVisibility(showAuthor ? VISIBLE : GONE);
        // The cover loads from getRealImage() rather than from a field of feed itself.
        GlideImageLoader.getInstance().load(feed.getRealImage(), cover,
                GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
