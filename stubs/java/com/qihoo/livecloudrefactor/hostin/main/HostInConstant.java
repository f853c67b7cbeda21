/*
 * Stand-in for the constants of the Qihoo LiveCloud RTC ("host-in") SDK, which can't be had here.
 */
package com.qihoo.livecloudrefactor.hostin.main;

public class HostInConstant {
    /** How the video to send is captured: from a GPU surface, or from camera preview frames. */
    public static class VideoCapture {
        public static final int RECORD_GPU = 1;
        public static final int RECORD_ONPREVIEWFRAME = 2;
    }
}
