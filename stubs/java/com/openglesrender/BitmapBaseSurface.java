/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, which can't be had here): a
 * source surface showing a still picture (e.g. a filter's lookup image). It keeps the picture.
 */
package com.openglesrender;

import android.graphics.Bitmap;

public class BitmapBaseSurface extends SourceBaseSurface {
    private Bitmap bitmap;
    private boolean recycleOld;

    /** 0 when the picture is taken; -1 for none. */
    public int init(Bitmap bitmap, boolean recycleOld) {
        if (bitmap == null) {
            return -1;
        }
        this.bitmap = bitmap;
        this.recycleOld = recycleOld;
        return 0;
    }

    /** Swaps the picture; the old one is recycled when recycleOld. */
    public void setBitmap(Bitmap bitmap, boolean recycleOld) {
        Bitmap old = this.bitmap;
        this.bitmap = bitmap;
        if (recycleOld && old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
    }

    @Override
    public void release() {
        if (recycleOld && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        super.release();
    }
}
