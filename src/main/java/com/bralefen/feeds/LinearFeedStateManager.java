package com.bralefen.feeds;

import android.util.SparseArray;

/**
 * The kept state of each row of a feed list, by position.
 */
public class LinearFeedStateManager {
    private final SparseArray<LinearFeedState> states = new SparseArray<>();

    /** The row's state, made on first ask. */
    public LinearFeedState getState(int position) {
        LinearFeedState state = states.get(position);
        if (state == null) {
            state = new LinearFeedState();
            states.put(position, state);
        }
        return state;
    }

    /** Forgets every row's state (the list was reloaded). */
    public void clear() {
        states.clear();
    }
}
