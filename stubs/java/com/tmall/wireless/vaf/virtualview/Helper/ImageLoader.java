/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.virtualview.Helper;

import android.graphics.drawable.Drawable;

import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

/**
 * Loads the images of virtual views through the adapter the app gives.
 */
public class ImageLoader {
    public interface IImageLoaderAdapter {
        void bindImage(String uri, ImageBase imageBase, int reqWidth, int reqHeight);

        void getBitmap(String uri, int reqWidth, int reqHeight, Listener listener);
    }

    public interface Listener {
        void onImageLoadSuccess(Drawable drawable);
    }

    private IImageLoaderAdapter adapter;

    public void setImageLoaderAdapter(IImageLoaderAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindBitmap(String uri, ImageBase imageBase, int reqWidth, int reqHeight) {
        if (adapter != null) {
            adapter.bindImage(uri, imageBase, reqWidth, reqHeight);
        }
    }
}
