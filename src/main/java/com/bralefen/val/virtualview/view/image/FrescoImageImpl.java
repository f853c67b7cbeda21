package com.bralefen.val.virtualview.view.image;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The native view of a FrescoImage: a Fresco drawee, so the page's image loader can load into it.
 */
public class FrescoImageImpl extends SimpleDraweeView {
    public FrescoImageImpl(Context context) {
        super(context);
    }
}
