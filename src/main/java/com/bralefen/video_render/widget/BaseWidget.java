/*
 * Holds the target flags fixed at construction plus created, state and z order bookkeeping.
 * Subclasses override create to build their surface first and then call super.create, and override
 * release to drop the surface before calling super.release.
 */
package com.bralefen.video_render.widget;

import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.engine.TargetScreenSurface;

/**
 * The common part of the engine's widgets: which targets they go to, their z order, and whether
 * they are created and shown. Subclasses make and release the surface.
 */
public abstract class BaseWidget implements IWidget {
    private final boolean liveTarget;
    private final boolean localTarget;
    private final boolean customLayout;
    private int zOrder;
    private boolean created;
    private boolean state;

    protected BaseWidget(boolean liveTarget, boolean localTarget, boolean customLayout) {
        this.liveTarget = liveTarget;
        this.localTarget = localTarget;
        this.customLayout = customLayout;
    }

    @Override
    public boolean create() {
        // The base never fails; a false result comes only from a subclass that returns before
        // reaching this call.
        created = true;
        return true;
    }

    @Override
    public boolean isLiveTarget() {
        return liveTarget;
    }

    @Override
    public boolean isLocalTarget() {
        return localTarget;
    }

    @Override
    public boolean hasCustomLayout() {
        return customLayout;
    }

    @Override
    public Object getRenderOption() {
        return null;
    }

    @Override
    public DisplayMode getDisplayMode(TargetScreenSurface screen) {
        // Every screen gets CLIP whatever the argument.
        return DisplayMode.CLIP;
    }

    @Override
    public void onStateChanged(boolean state) {
        this.state = state;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    @Override
    public void onDestroy() {
        // Only the created flag is cleared here; surfaces are left to releaseSurface and
        // subclasses.
        created = false;
    }

    @Override
    public void release() {
        created = false;
    }
}
