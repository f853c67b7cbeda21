/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.framework;

import com.tmall.wireless.vaf.virtualview.ViewFactory;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

/**
 * The templates of a page and the views built from them.
 */
public class ViewManager {
    private final ViewFactory viewFactory;

    public ViewManager(VafContext context) {
        viewFactory = new ViewFactory(context);
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public int loadBinBufferSync(byte[] buffer, boolean override) {
        return viewFactory.loadBinBuffer(buffer, override);
    }

    public ViewBase getView(String type) {
        return viewFactory.newView(type);
    }
}
