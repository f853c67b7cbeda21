/*
 * Stand-in for the app's own long-connection SDK (can't be had here): the answer to a chat-room
 * join (opcode 103); status 0 is success.
 */
package com.bralefen.comm.chatroomresults;

public class JoinResult extends Result {
    private final String roomId;
    private final int statusCode;
    private final int level;
    private final byte[] joinData;

    public JoinResult(long sn, String roomId, int statusCode, int level, byte[] joinData, byte[] reason) {
        super(103, sn, reason);
        this.roomId = roomId;
        this.statusCode = statusCode;
        this.level = level;
        this.joinData = joinData;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getLevel() {
        return level;
    }

    public byte[] getJoinData() {
        return joinData;
    }
}
