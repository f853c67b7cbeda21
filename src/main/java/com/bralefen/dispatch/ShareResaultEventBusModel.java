package com.bralefen.dispatch;

/**
 * The outcome of a share started from a web page: errorCode 0 is success.
 */
public class ShareResaultEventBusModel {
    public int errorCode;
    public String errorMsg;

    public ShareResaultEventBusModel(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
