/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.framework;

import android.app.Activity;
import android.content.Context;

import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.event.EventManager;

/**
 * The VirtualView side of a page: its templates (ViewManager), event processors and image loader.
 */
public class VafContext {
    private final Context context;
    private Activity curActivity;
    private final EventManager eventManager = new EventManager();
    private final ImageLoader imageLoader = new ImageLoader();
    private final ViewManager viewManager;

    public VafContext(Context context) {
        this.context = context;
        viewManager = new ViewManager(this);
    }

    public void setCurActivity(Activity activity) {
        curActivity = activity;
    }

    public final EventManager getEventManager() {
        return eventManager;
    }

    public final ImageLoader getImageLoader() {
        return imageLoader;
    }

    public final void setImageLoaderAdapter(ImageLoader.IImageLoaderAdapter adapter) {
        imageLoader.setImageLoaderAdapter(adapter);
    }

    public final ViewManager getViewManager() {
        return viewManager;
    }

    /** The context views are made with: the page's activity once set. */
    public final Context forViewConstruction() {
        return curActivity != null ? curActivity : context;
    }
}
