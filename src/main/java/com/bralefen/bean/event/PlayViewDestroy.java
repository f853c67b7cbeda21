package com.bralefen.bean.event;

/**
 * Posted when a room's overlay (PlayView) is torn down, before its parts are released.
 */
public class PlayViewDestroy {
}
