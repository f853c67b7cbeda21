package com.bralefen.video_render.widget.ogre;

import com.bralefen.video_render.widget.OgreWidget;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;

/**
 * One layer of an OgreWidget's 3D scene, of one kind. It is made on the widget from a config and
 * taken off it again by destroy.
 */
public abstract class BaseOgreLayer {

    public enum LayerType {
        LAYER_GESTURE, Layer_3D_GIFT, Layer_CARTOON, LAYER_FACE
    }

    private final OgreWidget widget;
    private final LayerType layerType;
    private MTOgreBaseLayer layer;

    protected BaseOgreLayer(OgreWidget widget, LayerType layerType) {
        this.widget = widget;
        this.layerType = layerType;
    }

    /**
     * True when the widget made the layer.
     */
    protected boolean create(String config, MTOgreBaseListener listener) {
        if (layer == null) {
            layer = widget.createLayer(layerType, config, listener);
            if (layer != null) {
                widget.getMLayers().add(this);
            }
        }
        return layer != null;
    }

    public void destroy() {
        if (layer != null) {
            widget.destroyLayer(layer);
            layer = null;
        }
        widget.getMLayers().remove(this);
    }
}
