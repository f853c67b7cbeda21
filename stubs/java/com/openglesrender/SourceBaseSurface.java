/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): a
 * surface that is a source of frames (a camera, a player, a picture).
 */
package com.openglesrender;

public class SourceBaseSurface extends BaseSurface {
    /**
     * 0 when set; -1 when this surface is not drawn on the target.
     */
    public int setMirroredOnTarget(BaseSurface target, boolean mirrored) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.mirrored = mirrored;
        return 0;
    }
}
