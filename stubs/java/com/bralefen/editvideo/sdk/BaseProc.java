/*
 * Stand-in for the native video-editing library, which can't be had here: init reports that no
 * native processing is available (-1), and the app goes on without it.
 */
package com.bralefen.editvideo.sdk;

public class BaseProc {
    public static int init() {
        return -1;
    }
}
