/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): an
 * animated filter render; currentTime (seconds) is the moment of its animation drawn next.
 */
package com.openglesrender;

public class ToffeeFilterBaseRender extends BaseRender {
    public float currentTime;
}
