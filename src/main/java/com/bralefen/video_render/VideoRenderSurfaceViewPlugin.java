package com.bralefen.video_render;

/**
 * Settings of the views the render engine draws into. IS_LOW_FRAME drops the frame rate (5
 * instead of 15), for weak devices.
 */
public class VideoRenderSurfaceViewPlugin {
    public static boolean IS_LOW_FRAME = false;
    /**
     * The address of the stream scheduling service (scheduleUrlTest on the test server);
     * HostErrorCounter moves it to a replacement host when its host keeps failing.
     */
    public static String scheduleUrl = "";
    public static String scheduleUrlTest = "";
}
