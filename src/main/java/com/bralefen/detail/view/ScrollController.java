package com.bralefen.detail.view;

/**
 * The room pager's scrolling, as views inside a room see it: a view that handles a drag itself
 * turns the pager's scrolling off for that drag.
 */
public interface ScrollController {
    void setScrollEnabled(boolean enabled);

    /** Stops (or restarts) paging by touch for the whole room, e.g. while a voice room starts. */
    void setLocked(boolean locked);
}
