// Stand-in for the Qihoo QChat IM SDK's HTTP callback (com.qihoo.qchat), which can't be had here.
package com.qihoo.qchat.net.http;

/**
 * The outcome of one HttpAdapter post: the body text, or the error.
 */
public interface HttpCallback {
    void onHttpResponse(String body);

    void onHttpError(Exception error);
}
