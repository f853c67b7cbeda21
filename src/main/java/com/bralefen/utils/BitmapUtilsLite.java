package com.bralefen.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap checks and saving.
 */
public class BitmapUtilsLite {

    /** The picture file's width (x) and height (y), read without decoding it; 0x0 when it is none. */
    public static android.graphics.Point getImageSize(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            android.graphics.BitmapFactory.decodeFile(path, options);
        }
        return new android.graphics.Point(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Writes the bitmap as PNG; false when there is nothing to write or the file can't be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (!isBitmapValid(bitmap) || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
