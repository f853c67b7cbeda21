package com.bralefen.snackbar;

/**
 * The live room the user is in now; the room screens set these.
 */
public class ActivityUtils {
    public static String currentLiveId = "";
    public static String currentAuthorId = "";
}
