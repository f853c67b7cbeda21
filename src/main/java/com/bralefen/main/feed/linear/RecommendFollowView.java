package com.bralefen.main.feed.linear;

import android.content.Context;
import android.widget.TextView;

import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.utils.DisplayUtils;

/**
 * The "people you may follow" row of a feed list; it tells how many people the user follows.
 */
public class RecommendFollowView extends TextView {

    /** What the row reports to its list. */
    public interface Listener {
    }

    public RecommendFollowView(Context context) {
        super(context);
        setPadding(DisplayUtils.dip2px(12), DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(10));
    }

    public void setFeed(RecommendFollowFeed feed) {
        setText("已关注 " + feed.getFollowCount() + " 人");
    }
}
