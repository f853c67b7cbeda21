package com.qihoo.qchatkit;

import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;

/**
 * Images of the IM kit's screens.
 */
public class ImageUtils {
    /**
     * Loads a user's avatar (url) into the view.
     */
    public static void showAvator(String url, ImageView view) {
        GlideImageLoader.Companion.getInstance().load(url, view, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
    }
}
