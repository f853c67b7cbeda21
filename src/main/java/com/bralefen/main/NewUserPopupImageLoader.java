/*
 * Fetches the new-user popup's image through Fresco's image pipeline; NewUserActionHandler starts
 * it on the thread pool, and the subscriber it creates keeps this loader as its parent so
 * NewUserPopupShower can reach the activity.
 */
package com.bralefen.main;

import android.net.Uri;

import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Runs on the thread pool: asks Fresco for the popup's bitmap; NewUserPopupBitmapSubscriber gets it.
 */
class NewUserPopupImageLoader implements Runnable {
    final NewUserActionHandler parent;
    final String imageUrl;
    final NewUserActionBean bean;

    NewUserPopupImageLoader(NewUserActionHandler parent, String imageUrl, NewUserActionBean bean) {
        this.parent = parent;
        this.imageUrl = imageUrl;
        this.bean = bean;
    }

    @Override
    public void run() {
        ImageRequest request = ImageRequest.fromUri(Uri.parse(imageUrl));
        // With CallerThreadExecutor the subscriber's callbacks run on whichever thread finishes
        // the fetch; no caller context is passed.
        Fresco.getImagePipeline().fetchDecodedImage(request, null)
                .subscribe(new NewUserPopupBitmapSubscriber(this), CallerThreadExecutor.getInstance());
    }
}
