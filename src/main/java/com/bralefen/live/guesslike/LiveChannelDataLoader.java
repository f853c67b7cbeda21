package com.bralefen.live.guesslike;

/**
 * Loading of a live channel's rooms for the guess-like dialog. The live room activity is the
 * ChannelLoadHelper: asked to refresh the channel when the dialog has no rooms to show.
 */
public class LiveChannelDataLoader {

    public interface ChannelLoadHelper {
        void onRefresh();
    }
}
