package com.bralefen.env;

/**
 * Drawing order of the render widgets on a screen, lowest first (the ordinal is the z-order): the
 * main video under the link-mic videos.
 */
public enum WidgetZorder {
    main_video,
    normal_video
}
