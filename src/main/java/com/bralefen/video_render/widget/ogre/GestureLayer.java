package com.bralefen.video_render.widget.ogre;

import com.bralefen.video_render.widget.OgreWidget;

/**
 * The hand-gesture layer of an OgreWidget's 3D scene.
 */
public class GestureLayer extends BaseOgreLayer {
    public GestureLayer(OgreWidget widget) {
        super(widget, LayerType.LAYER_GESTURE);
    }

    /** Takes the layer off its widget. */
    public void close() {
        destroy();
    }
}
