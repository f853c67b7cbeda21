package com.bralefen.feed.stagged;

import android.content.Context;
import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;

/**
 * An activity cell of the two-column feed: its picture, cropped to the cell.
 */
public class StaggeredActivityView extends ImageView {
    public StaggeredActivityView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setAdjustViewBounds(true);
    }

    public void setImage(String url) {
        GlideImageLoader.getInstance().load(url, this, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
    }
}
