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

    public static boolean isLinking() {
        return linking;
    }
}
