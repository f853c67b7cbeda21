/*
 * Picks the row for a post of a linear feed list in three steps that must agree: getViewType turns
 * a feed into a view type, createViewHolder builds a row view for a view type, and bindFeed fills
 * that row from the feed. bindFeed checks both the feed's class and the row's class, so a feed
 * bound to a row of the wrong kind leaves the row as it was. Nothing is kept between calls; all
 * three methods are static.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.EmptyFeed;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PublishFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedState;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.feeds.voice.LinearVoiceView;
import com.bralefen.feeds.vote.LinearVoteView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.utils.DisplayUtils;

/**
 * The rows of the linear feed lists: the view type of a post, its row view and its binding.
 * View types: 0 a live room (grid cell), -1 a post being published, -2 a title, -4 a title with a
 * link, otherwise the post's own type (-5 the empty placeholder).
 */
public class AdapterUtils {

    /**
     * The checks run in this order, so the first matching class wins, and only other feeds fall
     * through to feed.type. For example, a TitleFeed whose more is "查看" gives -4, and one whose
     * more is null gives -2; an empty more string still gives -4.
     */
    public static int getViewType(BaseFeed feed) {
        if (feed instanceof PublishFeed) {
            return -1;
        }
        if (feed instanceof TitleFeed) {
            return ((TitleFeed) feed).more != null ? -4 : -2;
        }
        if (feed instanceof LiveFeed) {
            return 0;
        }
        return feed.type;
    }

    /**
     * Only the empty, recommend-follow, vote and voice types get a view of their own. Any other
     * type, including -1, -2, -4 and 0, gets a plain LinearFeedView with the listener set.
     */
    public static FeedViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, LinearFeedListener listener) {
        View view;
        if (viewType == BaseFeed.TYPE_EMPTY) {
            TextView empty = new TextView(context);
            empty.setGravity(Gravity.CENTER);
            int padding = DisplayUtils.dip2px(40);
            empty.setPadding(0, padding, 0, padding);
            view = empty;
        } else if (viewType == BaseFeed.TYPE_RECOMMEND_FOLLOW) {
            view = new RecommendFollowView(context);
        } else {
            LinearFeedView row;
            if (viewType == BaseFeed.TYPE_VOTE) {
                row = new LinearVoteView(context);
            } else if (viewType == BaseFeed.TYPE_VOICE) {
                row = new LinearVoiceView(context);
            } else {
                row = new LinearFeedView(context);
            }
            row.setListener(listener);
            view = row;
        }
        // RecyclerView.LayoutParams make every row as wide as the list and as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FeedViewHolder(view);
    }

    /**
     * Each branch needs the feed and the row to match. In any other pairing nothing is set, so a
     * recycled row keeps what it showed for its last feed.
     */
    public static void bindFeed(BaseFeed feed, FeedViewHolder holder, int position, LinearFeedState state, LinearShowConfig showConfig) {
        View view = holder.itemView;
        if (feed instanceof EmptyFeed && view instanceof TextView) {
            ((TextView) view).setText(((EmptyFeed) feed).getEmptyText());
        } else if (feed instanceof RecommendFollowFeed && view instanceof RecommendFollowView) {
            ((RecommendFollowView) view).setFeed((RecommendFollowFeed) feed);
        } else if (feed instanceof BaseFocusFeed && view instanceof LinearFeedView) {
            BaseFocusFeed focusFeed = (BaseFocusFeed) feed;
            ((LinearFeedView) view).setFeed(focusFeed, position, showConfig);
            // The vote or voice part is chosen from getRealFeed(), not from focusFeed. setFeed and
            // resetPlayState still receive focusFeed itself.
            BaseFocusFeed real = focusFeed.getRealFeed();
            if (view instanceof LinearVoteView && real instanceof VoteFeed) {
                ((LinearVoteView) view).setVoteFeed((VoteFeed) real);
            } else if (view instanceof LinearVoiceView && real instanceof VoiceFeed) {
                ((LinearVoiceView) view).resetPlayState(focusFeed);
            }
        }
    }
}
