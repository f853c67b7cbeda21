package com.bralefen.proom;

/**
 * Where the user is now as far as multi-user (voice) rooms go; the room screens set it.
 */
public class ProomStateGetter {
    private static final ProomStateGetter INSTANCE = new ProomStateGetter();

    private boolean inProom;

    public static ProomStateGetter getInstance() {
        return INSTANCE;
    }

    /**
     * True while the user is in a voice room.
     */
    public boolean isInProom() {
        return inProom;
    }

    public void setInProom(boolean inProom) {
        this.inProom = inProom;
    }
}
