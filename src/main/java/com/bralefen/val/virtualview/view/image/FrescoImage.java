/*
 * Makes a Fresco drawee the image element of a VirtualView template: the Builder keeps one
 * ImageHandler and passes it to every FrescoImage it builds. Each FrescoImage creates its own
 * drawee and hands it to the handler at once. The framework gets that drawee back through
 * getNativeView.
 */
package com.bralefen.val.virtualview.view.image;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

/**
 * The image element of the app's VirtualView templates, shown by a Fresco drawee (FrescoImageImpl).
 */
public class FrescoImage extends ImageBase {
    /** Sets up each drawee as it is made (size, scaling). */
    public interface ImageHandler {
        void onCreated(FrescoImageImpl view);
    }

    private final FrescoImageImpl view;

    public FrescoImage(VafContext context, ViewCache viewCache, ImageHandler handler) {
        super(context, viewCache);
        // The drawee must exist before the handler runs, since the handler configures this
        // instance.
        view = new FrescoImageImpl(context.forViewConstruction());
        // With a null handler the drawee keeps its default settings.
        if (handler != null) {
            handler.onCreated(view);
        }
    }

    @Override
    public View getNativeView() {
        return view;
    }

    public static class Builder implements ViewBase.IBuilder {
        private final ImageHandler handler;

        public Builder(ImageHandler handler) {
            this.handler = handler;
        }

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new FrescoImage(context, viewCache, handler);
        }
    }
}
