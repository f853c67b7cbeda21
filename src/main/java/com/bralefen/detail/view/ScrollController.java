package com.bralefen.detail.view;

/**
 * The room pager's scrolling, as views inside a room see it: a view that handles a drag itself
 * turns the pager's scrolling off for that drag.
 */
public interface ScrollController {
    void setScrollEnabled(boolean enabled);
}
