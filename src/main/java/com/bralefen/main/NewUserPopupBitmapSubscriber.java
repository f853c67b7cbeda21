/*
 * Receives the decoded bitmap for the new-user popup and hands it, along with this subscriber, to
 * NewUserPopupShower through ThreadUtils.execute.
 */
package com.bralefen.main;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.bralefen.thread.ThreadUtils;

class NewUserPopupBitmapSubscriber extends BaseBitmapDataSubscriber {
    final NewUserPopupImageLoader parent;

    NewUserPopupBitmapSubscriber(NewUserPopupImageLoader loader) {
        super();
        this.parent = loader;
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        // A null result is dropped the same way.
        if (bitmap != null) {
            ThreadUtils.execute(new NewUserPopupShower(this, bitmap));
        }
    }

}
