/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): a
 * render that mixes its sources through one of the library's numbered GL filters.
 */
package com.openglesrender;

public class BaseFilterBaseRender extends BaseRender {
    private final int filterType;

    public BaseFilterBaseRender(int filterType) {
        this.filterType = filterType;
    }
}
