package com.bralefen.feeds.vote;

import android.content.Context;
import android.widget.TextView;

import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteOption;
import com.bralefen.main.feed.linear.LinearFeedView;

/**
 * A vote post row: the post, then each choice with its count and the number of voters.
 */
public class LinearVoteView extends LinearFeedView {
    private final TextView optionsView;

    public LinearVoteView(Context context) {
        super(context);
        optionsView = new TextView(context);
        addView(optionsView);
    }

    public void setVoteFeed(VoteFeed feed) {
        StringBuilder text = new StringBuilder();
        for (VoteOption option : feed.getOptions()) {
            text.append(option.getText()).append("  ").append(option.getNum()).append('\n');
        }
        text.append(feed.getPeople()).append("人参与");
        optionsView.setText(text);
    }
}
