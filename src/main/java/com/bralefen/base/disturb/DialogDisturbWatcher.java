package com.bralefen.base.disturb;

import java.util.HashSet;
import java.util.Set;

/**
 * Knows which of the app's dialogs are showing, by type, so that another one does not open over
 * them.
 */
public class DialogDisturbWatcher {
    private static final DialogDisturbWatcher INSTANCE = new DialogDisturbWatcher();
    private final Set<Integer> showing = new HashSet<>();

    public static DialogDisturbWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setDialogShowing(int type, boolean shown) {
        if (shown) {
            showing.add(type);
        } else {
            showing.remove(type);
        }
    }

    public synchronized boolean isDialogShowing() {
        return !showing.isEmpty();
    }
}
