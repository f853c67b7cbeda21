package com.bralefen.mytask.view;

import com.bralefen.proom.ProomStateGetter;

/**
 * Whether the user is linked (on mic) in a multi-user room. refresh() takes the state the room
 * screens keep in ProomStateGetter.
 */
public class LinkStateGetter {
    private static volatile boolean linking;

    public static void refresh() {
        linking = ProomStateGetter.getInstance().isInProom();
    }

    private static final LinkStateGetter INSTANCE = new LinkStateGetter();

    public static LinkStateGetter getInstance() {
        return INSTANCE;
    }

    /** Set by the party room's link-mic state (ProomLinkStateManager): true while connected. */
    public void setLinking(boolean linking) {
        LinkStateGetter.linking = linking;
    }

    public static boolean isLinking() {
        return linking;
    }
}
