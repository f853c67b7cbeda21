/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.virtualview.view.image;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

/**
 * A view showing an image; its data is the image's address, loaded through the context's
 * image loader (the app's adapter).
 */
public abstract class ImageBase extends ViewBase {
    public String mSrc;

    public ImageBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public void loadImage(String src) {
        View view = getNativeView();
        mContext.getImageLoader().bindBitmap(src, this, view != null ? view.getWidth() : 0, view != null ? view.getHeight() : 0);
    }

    @Override
    public void setData(Object data) {
        setSrc(data == null ? null : String.valueOf(data));
        if (mSrc != null && !mSrc.isEmpty()) {
            loadImage(mSrc);
        }
    }
}
