/*
 * Stand-in for the app's own long-connection SDK (can't be had here): a message sent into a chat
 * room (opcode 100).
 */
package com.bralefen.comm.chatroomresults;

public class InComingMessage extends Result {
    private final String roomId;
    private final String sender;
    private final int level;
    private final byte[] body;

    public InComingMessage(long sn, String roomId, String sender, int level, byte[] body) {
        super(100, sn, null);
        this.roomId = roomId;
        this.sender = sender;
        this.level = level;
        this.body = body;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSender() {
        return sender;
    }

    public int getLevel() {
        return level;
    }

    public byte[] getBody() {
        return body;
    }
}
