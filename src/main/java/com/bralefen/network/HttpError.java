package com.bralefen.network;

/**
 * Why a request failed. The type says where: the connection, the server, or the answer itself.
 */
public class HttpError extends Exception {
    /**
     * No answer: the connection failed, timed out or was refused.
     */
    public static final int TYPE_NETWORK = 1;
    /**
     * The server answered with an HTTP error status or a non-zero errno.
     */
    public static final int TYPE_SERVER = 2;
    /**
     * An answer came but cannot be used (not the expected JSON, a missing file, a bad URL).
     */
    public static final int TYPE_DATA = 3;

    private final int type;

    public HttpError(String message, int type) {
        super(message);
        this.type = type;
    }

    @Override
    public String toString() {
        return "HttpError{type=" + type + ", message='" + getMessage() + "'}";
    }
}
