package com.bralefen.video_render.engine;

import com.bralefen.video_render.widget.IWidget;
import com.openglesrender.BaseSurface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A place the render engine draws widgets onto (a screen, the live stream, the small video), with
 * the widgets drawn there in drawing order. Called on the render thread.
 */
public abstract class TargetBaseSurface {
    private final List<IWidget> widgets = new CopyOnWriteArrayList<>();
    private int[] colors = new int[0];
    private float[] colorPoints = new float[0];

    public List<IWidget> getWidgets() {
        return widgets;
    }

    /**
     * The renderer's surface of this target; null before it exists.
     */
    public abstract BaseSurface getBaseSurface();

    /**
     * Draws each widget again on this target, in list order (later ones on top).
     */
    public void refresh() {
        BaseSurface target = getBaseSurface();
        if (target == null) {
            return;
        }
        for (IWidget widget : widgets) {
            if (widget.getSurface() != null) {
                VideoRenderEngine.INSTANCE.getGlRenderer().addBaseRender(widget.getSurface(), target, widget.getRenderOption());
            }
        }
    }

    public void onWidgetZorderChanged(IWidget widget) {
        if (widgets.contains(widget)) {
            refresh();
        }
    }

    /**
     * The colour gradient drawn behind the widgets: one colour per point, six floats per vertex.
     */
    public void setColorPoints(int[] colors, float[] points) {
        this.colors = colors;
        this.colorPoints = points;
    }

    public int[] getColors() {
        return colors;
    }

    public float[] getColorPoints() {
        return colorPoints;
    }

    public void release() {
        widgets.clear();
        BaseSurface target = getBaseSurface();
        if (target != null) {
            target.release();
        }
    }
}
