/*
 * Stand-in for the chat-room part of the app's long-connection SDK, which can't be had here: it
 * keeps whether chat-room messages may be logged.
 */
package com.bralefen.comm.chatroom;

public class ChatroomHelper {
    private static boolean allowSaveMsgLog;

    public static void setAllowSaveMsgLog(boolean allow) {
        allowSaveMsgLog = allow;
    }
}
