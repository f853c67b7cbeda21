/*
 * Builds and shows the popup dialog from the bitmap that NewUserPopupBitmapSubscriber hands over,
 * finding the activity through the subscriber, loader and handler chain.
 */
package com.bralefen.main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * On the main thread: shows the new user's image popup; a tap closes it.
 */
class NewUserPopupShower implements Runnable {
    final NewUserPopupBitmapSubscriber parent;
    final Bitmap bitmap;

    NewUserPopupShower(NewUserPopupBitmapSubscriber parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MainActivity activity = parent.parent.parent.activity;
        // The image arrives after a network fetch, so the screen may be closing by then; on a
        // finishing activity no dialog is built.
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
