/*
 * Stand-in for the logger of the app's own long-connection SDK (can't be had here): the SDK
 * writes its chat-room log lines through the callback the app gives it.
 */
package com.bralefen.comm.chatroom;

public class CRLogger {
    public interface LoggerWriterCallback {
        void onLog(String tag, String logInfo);
    }
}
