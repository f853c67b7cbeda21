package com.qihoo.qchatkit.bean;

/**
 * Posted when the live room turns between portrait and landscape, before its views re-lay out.
 */
public class WatchesListOrientationChanged {
}
