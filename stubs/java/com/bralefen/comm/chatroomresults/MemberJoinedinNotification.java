/*
 * Stand-in for the app's own long-connection SDK (can't be had here): a member joined a chat room
 * (opcode 201).
 */
package com.bralefen.comm.chatroomresults;

public class MemberJoinedinNotification extends Result {
    private final String roomId;
    private final int level;
    private final String content;

    public MemberJoinedinNotification(long sn, String roomId, int level, String content) {
        super(201, sn, null);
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
