/*
 * Stand-in for the long-connection SDK's HTTP settings, which can't be had here: it keeps the
 * protocol it is given.
 */
package com.bralefen.comm.common;

public class HttpUtils {
    private static String protocol;

    public static void setProtocol(String value) {
        protocol = value;
    }
}
