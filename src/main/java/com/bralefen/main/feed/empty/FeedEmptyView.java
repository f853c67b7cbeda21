package com.bralefen.main.feed.empty;

import android.view.View;

/**
 * A feed list's empty placeholder; its listener is told when the placeholder's button is tapped.
 */
public class FeedEmptyView {

    public interface Listener {
        /** The placeholder's button v was tapped; position: the placeholder's place in its list. */
        void onEmptyViewClick(View v, int position);
    }
}
