/*
 * Builds the share image on an IO worker and reports back on the main thread. createShareImage
 * checks its input first, then loads the avatar, draws it above the info bitmap on a white canvas,
 * and saves the result. Every call writes the same cache file name, so each new image replaces the
 * last one.
 */
package com.bralefen.districtrank.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.JobWorker;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Makes the district rank share image: the host's avatar above the host's info line, saved as a
 * PNG in the cache.
 */
public class DistrictRankUtil {

    public static void createShareImage(Context context, String avatarUrl, Bitmap info, LiveHostRankCallback callback) {
        // A null context or an invalid info bitmap fails at once, on the calling thread, without
        // starting any work.
        if (context == null || !BitmapUtilsLite.isBitmapValid(info)) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        File file = new File(context.getCacheDir(), "district_rank_share.png");
        Handler main = new Handler(Looper.getMainLooper());
        JobWorker.submit_IO(() -> {
            Bitmap avatar = loadAvatar(avatarUrl);
            // The avatar square is a third of the info width. For example, an info bitmap of
            // 900x400 with an avatar gives a 300px square and a 900x700 image. Without an avatar,
            // top is 0 and the image is 900x400.
            int size = info.getWidth() / 3;
            int top = avatar == null ? 0 : size;
            Bitmap image = Bitmap.createBitmap(info.getWidth(), info.getHeight() + top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            if (avatar != null) {
                // Centres the square horizontally: (900 - 300) / 2 = 300, so the avatar spans x
                // 300 to 600.
                int left = (info.getWidth() - size) / 2;
                canvas.drawBitmap(avatar, null, new Rect(left, 0, left + size, size), null);
            }
            canvas.drawBitmap(info, 0, top, null);
            boolean saved = BitmapUtilsLite.saveBitmap(image, file);
            main.post(() -> {
                if (callback == null) {
                    return;
                }
                if (saved) {
                    // The tips line is always empty here.
                    callback.onSuccess(file.getAbsolutePath(), "");
                } else {
                    callback.onFailed();
                }
            });
        });
    }

    /**
     * Returns null for an empty address or for any failure while opening or decoding. decodeStream
     * also returns null for data that is not an image. In every such case the image is drawn with
     * no avatar strip.
     */
    private static Bitmap loadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return null;
        }
        try (InputStream in = new URL(avatarUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
