/*
 * Lays out each image view passed to onCreated on the Tangram page, once, when it is created.
 */
package com.bralefen.hot.tangram;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.val.virtualview.view.image.FrescoImage;
import com.bralefen.val.virtualview.view.image.FrescoImageImpl;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * The Tangram page's images: full width, 16:9, cropped to fill.
 */
public class FrescoImageHandler implements FrescoImage.ImageHandler {
    @Override
    public void onCreated(FrescoImageImpl view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With the width at MATCH_PARENT, the ratio sets the height: a 1080-pixel-wide view is
        // about 608 pixels tall.
        view.setAspectRatio(16f / 9f);
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }
}
