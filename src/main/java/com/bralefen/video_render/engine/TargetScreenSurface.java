package com.bralefen.video_render.engine;

import android.graphics.Rect;

import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.widget.IWidget;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A screen (a view in a window) the render engine draws widgets onto, each in its rectangle and
 * display mode. The id and surface come from the renderer. Called on the render thread.
 */
public class TargetScreenSurface extends TargetBaseSurface {
    private final String name;
    private int screenId = -1;
    private BaseSurface baseSurface;
    private int width;
    private int height;
    private final Map<IWidget, Rect> layouts = new ConcurrentHashMap<>();
    private final Map<IWidget, DisplayMode> modes = new ConcurrentHashMap<>();

    public TargetScreenSurface(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    @Override
    public BaseSurface getBaseSurface() {
        return baseSurface;
    }

    public void setBaseSurface(BaseSurface baseSurface) {
        this.baseSurface = baseSurface;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Whether the screen shows a live stream (some widget on it goes to the live stream).
     */
    public boolean isLive() {
        for (IWidget widget : getWidgets()) {
            if (widget.isLiveTarget()) {
                return true;
            }
        }
        return false;
    }

    public void addWidget(IWidget widget, Rect layout, DisplayMode mode) {
        if (!getWidgets().contains(widget)) {
            getWidgets().add(widget);
        }
        changeWidgetLayout(widget, layout, mode);
    }

    /**
     * Places the widget's picture in the rectangle (screen pixels, origin at the bottom left).
     */
    public void changeWidgetLayout(IWidget widget, Rect layout, DisplayMode mode) {
        layouts.put(widget, new Rect(layout));
        modes.put(widget, mode);
        draw(widget);
    }

    public DisplayMode getDisplayMode(IWidget widget) {
        return modes.get(widget);
    }

    /** The whole screen as a layout rectangle. */
    public Rect getLayout() {
        return new Rect(0, 0, width, height);
    }

    public Rect getLayout(IWidget widget) {
        return layouts.get(widget);
    }

    private void draw(IWidget widget) {
        Rect layout = layouts.get(widget);
        if (baseSurface == null || widget.getSurface() == null || layout == null) {
            return;
        }
        VideoRenderEngine.INSTANCE.getGlRenderer().addBaseRender(widget.getSurface(), baseSurface, widget.getRenderOption());
        widget.getSurface().setViewportOnTarget(baseSurface, VideoRenderEngine.INSTANCE.toRenderDisplayMode(modes.get(widget)),
                layout.left, layout.top, layout.width(), layout.height());
    }

    /**
     * The window behind the screen changed: every widget is drawn again.
     */
    public void onSurfaceChanged() {
        for (IWidget widget : getWidgets()) {
            draw(widget);
        }
    }

    public void removeWidget(IWidget widget, boolean destroy) {
        if (getWidgets().remove(widget)) {
            layouts.remove(widget);
            modes.remove(widget);
            BaseRender render = baseSurface == null || widget.getSurface() == null ? null : widget.getSurface().getTargetRender(baseSurface);
            if (render != null) {
                render.release();
            }
            if (destroy) {
                widget.onDestroy();
                widget.releaseSurface();
                widget.release();
            }
        }
    }

    public void removeAllWidgets(boolean destroy) {
        for (IWidget widget : getWidgets()) {
            removeWidget(widget, destroy);
        }
    }

    /**
     * Draws the widget again from a new surface; the surface is made only once (isCreate tells
     * whether an earlier screen made it). False when the widget is not on this screen.
     */
    public boolean renewWidget(IWidget widget, boolean isCreate) {
        if (!getWidgets().contains(widget)) {
            return false;
        }
        if (!isCreate) {
            widget.releaseSurface();
            widget.create();
        }
        draw(widget);
        return true;
    }
}
