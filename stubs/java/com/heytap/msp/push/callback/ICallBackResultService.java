/*
 * Stand-in for the Heytap (Oppo) push SDK (can't be had here): the callback its register call
 * answers on.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onError(int code, String message);

    void onGetNotificationStatus(int code, int status);
}
