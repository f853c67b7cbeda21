/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): a
 * surface that is a source of frames (a camera, a player, a picture).
 */
package com.openglesrender;

public class SourceBaseSurface extends BaseSurface {
}
