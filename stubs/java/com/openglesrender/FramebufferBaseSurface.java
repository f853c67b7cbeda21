/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): an
 * off-screen frame buffer, drawn on like a screen and drawn from like a source.
 */
package com.openglesrender;

public class FramebufferBaseSurface extends SourceBaseSurface {
}
