// Stand-in for the Qihoo QChat IM SDK's callback type (com.qihoo.qchat), which can't be had here.
package com.qihoo.qchat.model;

/**
 * Answer of an IM request: onSuccess with the server's JSON, or onError with a code.
 */
public abstract class QChatCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(int code, String message);
}
