/*
 * Stand-in for the app's own long-connection SDK (can't be had here): a message packet (action 1)
 * whose info type says where it goes ("chatroom", "im", anything else is a push) and whose content
 * is the message body.
 */
package com.bralefen.comm.im.packet;

public class MsgPacket extends Packet {
    private final long infoId;
    private final String infoType;
    private final byte[] content;

    public MsgPacket(int appId, long infoId, String infoType, byte[] content) {
        super(1, appId);
        this.infoId = infoId;
        this.infoType = infoType;
        this.content = content;
    }

    public long getInfoId() {
        return infoId;
    }

    public String getInfoType() {
        return infoType;
    }

    public byte[] getContent() {
        return content;
    }
}
