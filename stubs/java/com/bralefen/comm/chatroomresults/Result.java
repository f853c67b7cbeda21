/*
 * Stand-in for the app's own long-connection SDK (can't be had here): one decoded chat-room
 * result. Opcodes: 100 incoming message, 103 join result, 201 member joined, 202 member quit.
 */
package com.bralefen.comm.chatroomresults;

public class Result {
    private final int opcode;
    private final long sn;
    private final byte[] reason;

    public Result(int opcode, long sn, byte[] reason) {
        this.opcode = opcode;
        this.sn = sn;
        this.reason = reason;
    }

    public int getOpcode() {
        return opcode;
    }

    public long getSn() {
        return sn;
    }

    public byte[] getReason() {
        return reason;
    }
}
