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

    private String roomId;

    /**
     * The id of the voice room the user is in.
     */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private boolean anchorMode;

    /**
     * The user runs the room as its anchor (the recording side) rather than watching it.
     */
    public boolean isAnchorMode() {
        return anchorMode;
    }

    public void setAnchorMode(boolean anchorMode) {
        this.anchorMode = anchorMode;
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
     * The room being watched is a friend-making (交友) room, i.e. a party room.
     */
    public boolean isFriendRoom() {
        return partyRoom;
    }

    /**
     * The room being watched is a single anchor's live (个播): no voice, party or public-room
     * layout.
     */
    public static boolean isPersonalLive() {
        return !INSTANCE.isProomShowing() && !INSTANCE.partyRoom;
    }

    /**
     * Forgets the room state (an H5 page of a party room restarted it).
     */
    public void reset() {
        inProom = false;
        roomId = null;
        partyRoom = false;
        prLayout = false;
        proomFromFeed = false;
        publicRoom = false;
        linkMic = false;
    }

    /**
     * A voice room is on screen: the user is in one or the room shows in the public-room layout.
     */
    public boolean isProomShowing() {
        return inProom || prLayout;
    }
}
