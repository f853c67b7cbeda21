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

    private boolean partyRoom;
    private boolean prLayout;
    private boolean proomFromFeed;
    private boolean publicRoom;
    private boolean linkMic;

    /**
     * The room being watched is a party room; the live room raises it from the room's feed.
     */
    public boolean isPartyRoom() {
        return partyRoom;
    }

    public void setPartyRoom(boolean partyRoom) {
        this.partyRoom = partyRoom;
    }

    /**
     * The room uses the public-room (multi-seat) layout.
     */
    public boolean isPRLayout() {
        return prLayout;
    }

    public void setPRLayout(boolean prLayout) {
        this.prLayout = prLayout;
    }

    /**
     * The live room was opened on a feed that turned out to be a voice room.
     */
    public boolean isProomFromFeed() {
        return proomFromFeed;
    }

    public void setProomFromFeed(boolean proomFromFeed) {
        this.proomFromFeed = proomFromFeed;
    }

    /**
     * The viewer followed the anchor into a linked public room.
     */
    public boolean isPublicRoom() {
        return publicRoom;
    }

    public void setPublicRoom(boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    /**
     * The viewer holds a mic seat in the voice room.
     */
    public boolean isLinkMic() {
        return linkMic;
    }

    public void setLinkMic(boolean linkMic) {
        this.linkMic = linkMic;
    }

    /**
     * A voice room is on screen: the user is in one or the room shows in the public-room layout.
     */
    public boolean isProomShowing() {
        return inProom || prLayout;
    }
}
