/*
 * Stand-in for the switches of the app's long-connection SDK, which can't be had here: it keeps
 * the values it is given.
 */
package com.bralefen.comm.common;

public class FeatureSwitch {
    private static int pullMessageSwitch;
    private static int pullMissMaxValue;

    public static void setPullMessageSwitch(int value) {
        pullMessageSwitch = value;
    }

    public static void setPullMissMaxValue(int value) {
        pullMissMaxValue = value;
    }
}
