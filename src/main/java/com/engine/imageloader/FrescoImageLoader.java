package com.engine.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Loads pictures into Fresco views. The tag names the business (page) a load is for.
 */
public class FrescoImageLoader {
    private static final FrescoImageLoader INSTANCE = new FrescoImageLoader();

    public static FrescoImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * An empty url clears the view.
     */
    public void loadImage(SimpleDraweeView view, String url, String tag) {
        if (view == null) {
            return;
        }
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url), tag);
    }

    /**
     * Like loadImage, with placeholderRes shown until (and unless) the picture arrives.
     */
    public void loadImage(SimpleDraweeView view, String url, int placeholderRes, String tag) {
        if (view == null) {
            return;
        }
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        loadImage(view, url, tag);
    }

    /**
     * Like loadImage; listener hears how the load ends (set, failure).
     */
    public void loadImageWithListener(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener, String tag) {
        if (view == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url))
                .setCallerContext(tag)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    /**
     * The Fresco address of an app resource ("res:///id").
     */
    public static String getResourceUrl(int resId) {
        return "res:///" + resId;
    }

    /**
     * Shows the app resource resId in view.
     */
    public void loadResource(SimpleDraweeView view, int resId) {
        loadImage(view, getResourceUrl(resId), "resource");
    }

    /**
     * Decodes the picture at url to a bitmap for the subscriber (which hears it on the thread that
     * finished the decode). Nothing happens without an address.
     */
    public void loadBitmap(String url, android.content.Context context,
                           com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber subscriber, String tag) {
        if (TextUtils.isEmpty(url) || subscriber == null) {
            return;
        }
        Fresco.getImagePipeline()
                .fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequest.fromUri(Uri.parse(url)), tag)
                .subscribe(subscriber, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }
}
