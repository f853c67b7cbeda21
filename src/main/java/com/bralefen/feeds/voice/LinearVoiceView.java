package com.bralefen.feeds.voice;

import android.content.Context;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.main.feed.linear.LinearFeedView;

/**
 * A voice post row: the post and its clip, which shows whether it is playing.
 */
public class LinearVoiceView extends LinearFeedView {
    private final TextView voiceView;

    public LinearVoiceView(Context context) {
        super(context);
        voiceView = new TextView(context);
        addView(voiceView);
    }

    /** The clip of feed started or went on playing. */
    public void updatePlayState(BaseFocusFeed feed) {
        voiceView.setText("▶ " + durationOf(feed) + "\"  播放中");
    }

    /** The clip of feed stopped: back to its length. */
    public void resetPlayState(BaseFocusFeed feed) {
        voiceView.setText("▶ " + durationOf(feed) + "\"");
    }

    private static int durationOf(BaseFocusFeed feed) {
        BaseFocusFeed real = feed.getRealFeed();
        if (real instanceof VoiceFeed && !((VoiceFeed) real).voiceList.isEmpty()) {
            return ((VoiceFeed) real).voiceList.get(0).duration;
        }
        return 0;
    }
}
