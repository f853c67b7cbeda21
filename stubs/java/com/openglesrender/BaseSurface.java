/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here). A
 * surface keeps, for each target surface it is drawn on, the render (viewport and display mode)
 * the renderer would use; nothing is drawn.
 */
package com.openglesrender;

import java.util.HashMap;
import java.util.Map;

public class BaseSurface {
    private final Map<BaseSurface, BaseRender> renders = new HashMap<>();

    public BaseRender getTargetRender(BaseSurface target) {
        synchronized (renders) {
            return renders.get(target);
        }
    }

    /**
     * Draws this surface on the target (full size until a viewport is set).
     */
    BaseRender addTarget(BaseSurface target) {
        synchronized (renders) {
            BaseRender render = renders.get(target);
            if (render == null) {
                render = new BaseRender();
                render.sources.add(this);
                render.target = target;
                renders.put(target, render);
            }
            return render;
        }
    }

    /** Draws this surface on the target through the given render (a filter render, say). */
    void putTarget(BaseSurface target, BaseRender render) {
        synchronized (renders) {
            render.sources.add(this);
            render.target = target;
            renders.put(target, render);
        }
    }

    void removeTarget(BaseSurface target, BaseRender render) {
        synchronized (renders) {
            if (renders.get(target) == render) {
                renders.remove(target);
            }
        }
    }

    /**
     * 0 when set; -1 when this surface is not drawn on the target.
     */
    public int setViewportOnTarget(BaseSurface target, BaseRender.DisplayMode mode, int x, int y, int width, int height) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.displayMode = mode;
        render.viewportX = x;
        render.viewportY = y;
        render.viewportWidth = width;
        render.viewportHeight = height;
        return 0;
    }

    /**
     * 0 when set; -1 when this surface is not drawn on the target.
     */
    public int setVisibleOnTarget(BaseSurface target, boolean visible) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.visible = visible;
        return 0;
    }

    public void release() {
        synchronized (renders) {
            renders.clear();
        }
    }
}
