package com.bralefen.childmode;

/**
 * Teenager (child) mode was switched: getState() is 1 when it went on, 0 when it went off.
 */
public class ChildModeState {
    private final int state;

    public ChildModeState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
