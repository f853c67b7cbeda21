package com.bralefen.views.emojiedit.livetitlecardview;

import java.util.ArrayList;
import java.util.List;

/**
 * The title cards (decorated names) waiting to be shown in the room, in arrival order.
 */
public class TitleCardManager {
    private static final TitleCardManager INSTANCE = new TitleCardManager();

    private final List<Object> pending = new ArrayList<>();

    public static TitleCardManager getInstance() {
        return INSTANCE;
    }

    /** The room was left: nothing waits any more. */
    public synchronized void clear() {
        pending.clear();
    }
}
