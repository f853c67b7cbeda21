/*
 * Stand-in for the app's own long-connection SDK (can't be had here): a member quit a chat room
 * (opcode 202).
 */
package com.bralefen.comm.chatroomresults;

public class MemberQuitNotification extends Result {
    private final String roomId;
    private final int level;
    private final String content;

    public MemberQuitNotification(long sn, String roomId, int level, String content) {
        super(202, sn, null);
        this.roomId = roomId;
        this.level = level;
        this.content = content;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
